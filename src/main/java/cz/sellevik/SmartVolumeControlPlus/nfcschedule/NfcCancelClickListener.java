/*
 * Click handler whose only effect is dismissing the dialog passed to its constructor; no data or
 * list is changed.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.Dialog;
import android.view.View;

class NfcCancelClickListener implements View.OnClickListener {
    private final Dialog dialog;

    NfcCancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
