/*
 * Handles the add-location button by recording a launch for RateDialogHelper and opening
 * LocationManagerListActivity from the fragment.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

class AddLocationListener implements View.OnClickListener{
    final ProfilesFragment fragment;

    AddLocationListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.recordLaunch(fragment.context);
        // Cleared before the new activity starts, so MainTabsActivity sees it as false when its
        // screen is left.
        MainTabsActivity.finishOnLeave = false;
        Intent i = new Intent(fragment.getActivity(), LocationManagerListActivity.class);
        fragment.startActivity(i);
    }
}
