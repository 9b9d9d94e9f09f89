/*
 * Runs on every dismissal of the voicemail dialog, whichever button closed it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * When the voicemail dialog closes without a number while the carrier entry (2) is still chosen,
 * the spinner goes back to entry 0, which is what an empty number is saved as.
 */
class CarrierDialogDismissListener implements DialogInterface.OnDismissListener {

    final ProfilesFragment fragment;

    CarrierDialogDismissListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The text is trimmed, so a field holding only spaces counts as empty.
        if (fragment.forwardingSpinner.getSelectedItemPosition() == 2
                && fragment.forwardingNumber.getText().toString().trim().equals("")) {
            fragment.forwardingSpinner.setSelection(0);
        }
    }
}
