/*
 * On a tap, dismisses the carrier dialog first and then writes the preset into the profile
 * fragment's forwarding number field, replacing any typed text. The spinner keeps its entry.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and fills the number field with a second fixed preset number.
 */
class CarrierO2Listener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    CarrierO2Listener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.forwardingNumber.setText("+420 602 999 999");
    }
}
