/*
 * Closes the one dialog passed in at construction when the attached view is clicked, and changes
 * no fragment state.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    DismissDialogListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
