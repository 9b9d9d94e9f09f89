package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and fills the number field with a second fixed preset number.
 */
class SetPhoneNumberBListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    SetPhoneNumberBListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.numberField.setText("+420 602 999 999");
    }
}
