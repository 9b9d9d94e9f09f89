/*
 * Dismiss handler for the call forwarding number dialog that finishes the hosting activity
 * whenever the dialog closes, whatever closed it.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;

class CallForwardingDismissListener implements android.content.DialogInterface.OnDismissListener {
    final WidgetCallForwardingNumberDialogActivity activity;

    CallForwardingDismissListener(WidgetCallForwardingNumberDialogActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
