/*
 * Dismisses the carrier dialog, then puts this listener's preset into the fragment's forwarding
 * number field, replacing any typed text. The spinner keeps its entry.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and fills the number field with a fixed preset number.
 */
class CarrierVodafoneListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    CarrierVodafoneListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.forwardingNumber.setText("+420 608 989 898");
    }
}
