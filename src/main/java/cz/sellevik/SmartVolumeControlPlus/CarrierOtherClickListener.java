/*
 * Selects spinner entry 1, dismisses the dialog and then moves focus to the profile fragment's
 * forwarding number field.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * "Other carrier" in the voicemail dialog: closes it and switches the forwarding spinner to a plain
 * number, so the user types the number in the field.
 */
class CarrierOtherClickListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    CarrierOtherClickListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Set before dismiss, so CarrierDialogDismissListener finds the spinner off the carrier
        // entry and keeps it.
        fragment.forwardingSpinner.setSelection(1);
        dialog.dismiss();
        // Focus is requested after the dialog is gone, so it lands in the fragment's field.
        fragment.forwardingNumber.requestFocus();
    }
}
