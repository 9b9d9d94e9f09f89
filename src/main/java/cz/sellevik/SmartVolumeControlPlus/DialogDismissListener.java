/*
 * Finishes the GPS check activity when a button of the dialog it is attached to is clicked,
 * whichever button the which argument names.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final GPSCheckActivity activity;

    DialogDismissListener(GPSCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
