/*
 * Cancel handler for the volume dialog that finishes WidgetVolumeDialogActivity, for example after
 * a back press or a tap outside.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;

class VolumeDialogCancelListener implements DialogInterface.OnCancelListener {
	final WidgetVolumeDialogActivity activity;

    VolumeDialogCancelListener(WidgetVolumeDialogActivity activity) {
		this.activity = activity;
	}

    public void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
