package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final GPSCheckActivity activity;

    DialogDismissListener(GPSCheckActivity gpscheckactivity) {
        activity = gpscheckactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Closes the check activity along with the dialog, as the cancel and settings paths also
        // do.
        activity.finish();
    }
}
