/*
 * Closes the dialog passed in at construction when the attached view is clicked; no fragment field
 * is touched.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class DismissHelpDialogListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    DismissHelpDialogListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
