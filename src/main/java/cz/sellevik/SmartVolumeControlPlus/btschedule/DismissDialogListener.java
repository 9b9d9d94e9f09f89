/*
 * Only dismisses the held dialog when the bound view is clicked, with no save or other side
 * effect.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
