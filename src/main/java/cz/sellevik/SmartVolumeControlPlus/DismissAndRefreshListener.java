/*
 * Closes the dialog it was built with, then asks the fragment to show the tag dialog, in that
 * order.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class DismissAndRefreshListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    DismissAndRefreshListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.showTagDialog();
    }
}
