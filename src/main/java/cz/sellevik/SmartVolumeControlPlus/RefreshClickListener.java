package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

/**
 * 12/24 h button of the timer dialog: records a launch, then switches the time format.
 */
class RefreshClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    RefreshClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.recordLaunch(fragment.context);
        fragment.toggleTimeFormat();
    }
}
