package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

/**
 * Refresh button: records a launch, then reloads the profile list.
 */
class RefreshClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    RefreshClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.recordLaunch(fragment.context);
        fragment.reloadProfiles();
    }
}
