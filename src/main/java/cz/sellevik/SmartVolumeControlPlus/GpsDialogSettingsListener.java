/*
 * Opens the system location source settings from the GPS dialog, then finishes the dialog whether
 * or not the settings screen could be started.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

class GpsDialogSettingsListener implements View.OnClickListener {
    final GPSDialog dialog;

    GpsDialogSettingsListener(GPSDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("NewApi")
    public void onClick(View view) {
        try {
            // The two-argument startActivity passes a null options Bundle.
            dialog.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), null);
        }
        catch (Exception exception) { }
        dialog.finish();
    }
}
