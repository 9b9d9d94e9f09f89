/*
 * Responds to a button of the GPS check dialog by trying to open the system location source
 * settings and then finishing the activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final GPSCheckActivity activity;

    LocationSettingsDialogListener(GPSCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
        catch (ActivityNotFoundException activitynotfoundexception) { }
        // Reached even when no activity handles the settings intent, because that exception is
        // caught.
        activity.finish();
    }
}
