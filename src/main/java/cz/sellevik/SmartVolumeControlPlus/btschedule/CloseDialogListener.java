/*
 * Dismisses the dialog it was built with on any click; no other state is read or changed.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
