/*
 * Click handler that only dismisses the dialog given at construction and changes no other state.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class DismissClickListener3 implements View.OnClickListener {
    private final Dialog dialog;


    DismissClickListener3(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
