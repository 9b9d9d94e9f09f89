/*
 * When the dialog is dismissed, finishes the context only if it is an Activity. Any other kind of
 * context is left as it is.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    private final Context context;


    FinishOnDismissListener(Context context) {
        this.context = context;
    }

    public void onDismiss(DialogInterface dialog) {
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }
}
