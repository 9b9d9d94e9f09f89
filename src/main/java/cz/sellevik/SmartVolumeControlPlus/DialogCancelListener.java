/*
 * Finishes the GPS check activity whenever the dialog it is attached to is cancelled, such as by
 * the back key.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final GPSCheckActivity activity;

    DialogCancelListener(GPSCheckActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
