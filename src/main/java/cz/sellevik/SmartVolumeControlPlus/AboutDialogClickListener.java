/*
 * Routes a click on whatever view it is attached to into the about activity's showReportDialog
 * call.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class AboutDialogClickListener implements View.OnClickListener {
    final AboutDialogActivity activity;

    AboutDialogClickListener(AboutDialogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.showReportDialog();
    }
}
