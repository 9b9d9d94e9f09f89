/*
 * Button handler that only closes the dialog given at construction, changing no stored or
 * displayed data.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.Dialog;
import android.view.View;

class NfcDismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    NfcDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
