/*
 * Closes the given dialog on a click and does nothing else, so any cancel button can use it.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    CancelDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
