/*
 * On a tap, counts a launch with RateDialogHelper and then asks DialogLauncher to show the
 * add-location dialog for this profiles fragment.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

/**
 * Profile editor's "add location" button.
 */
class AddLocationClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    AddLocationClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.recordLaunch(fragment.context);
        DialogLauncher.showAddLocationDialog(fragment);
    }
}
