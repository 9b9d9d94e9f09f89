/*
 * Closes the GPS dialog activity by calling finish when the view it is attached to is clicked.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class GpsDialogCloseListener implements View.OnClickListener {
    final GPSDialog dialog;

    GpsDialogCloseListener(GPSDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.finish();
    }
}
