/*
 * Click handler that closes a dialog without saving anything, after setting the activity's
 * fromTabSelected flag to true.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class CalendarDialogDismissListener implements android.view.View.OnClickListener {
    final Preferences activity;
    private final Dialog dialog;

    CalendarDialogDismissListener(Preferences a, Dialog dlg) {
        this.activity = a;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        activity.fromTabSelected = true;
        dialog.dismiss();
    }
}
