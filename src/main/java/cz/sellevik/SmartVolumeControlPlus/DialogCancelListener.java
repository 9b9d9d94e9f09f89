package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final GPSCheckActivity activity;

    DialogCancelListener(GPSCheckActivity gpscheckactivity) {
        activity = gpscheckactivity;
    }

    public void onCancel(DialogInterface dialoginterface) {
        // Cancelling the dialog also ends the check activity.
        activity.finish();
    }
}
