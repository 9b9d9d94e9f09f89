package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and fills the number field with a fixed preset number.
 */
class SetPhoneNumberAListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    SetPhoneNumberAListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.numberField.setText("+420 608 989 898");
    }
}
