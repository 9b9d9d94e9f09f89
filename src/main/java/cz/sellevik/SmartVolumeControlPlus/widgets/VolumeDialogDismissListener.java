/*
 * Dismiss handler for the volume dialog that finishes its activity whenever the dialog closes,
 * including after the slider or open-tabs button dismisses it.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;

class VolumeDialogDismissListener implements DialogInterface.OnDismissListener {
	final WidgetVolumeDialogActivity activity;

    VolumeDialogDismissListener(WidgetVolumeDialogActivity activity) {
		this.activity = activity;
	}

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
	}
}
