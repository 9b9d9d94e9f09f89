/*
 * Closes the Dialog given at construction when the view is clicked, unlike DismissClickListener,
 * which always closes the fragment's volume dialog.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;
    private final Dialog dialog;

    DialogDismissClickListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
