/*
 * Cancel handler for the call forwarding number dialog: cancelling finishes the hosting activity,
 * so it does not stay open without its dialog.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;

class CallForwardingCancelListener implements android.content.DialogInterface.OnCancelListener {
	final WidgetCallForwardingNumberDialogActivity activity;

    CallForwardingCancelListener(WidgetCallForwardingNumberDialogActivity activity) {
		this.activity = activity;
	}

    public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
