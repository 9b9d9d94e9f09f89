/*
 * Dismiss handler that finishes the last-to-blacklist activity once its dialog closes;
 * BlacklistAddListener and DismissClickListener both end by dismissing that dialog.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;

class LastToBlacklistDismissListener implements DialogInterface.OnDismissListener {
	final WidgetLastToBlacklistDialogActivity activity;

    LastToBlacklistDismissListener(WidgetLastToBlacklistDialogActivity activity) {
		this.activity = activity;
	}

    public void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}
}
