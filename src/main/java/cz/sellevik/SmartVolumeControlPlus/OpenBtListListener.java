/*
 * Handles the Bluetooth list button by recording a launch for RateDialogHelper and opening
 * BTManagerListActivity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTManagerListActivity;

class OpenBtListListener implements View.OnClickListener{
    final ProfilesFragment fragment;

    OpenBtListListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        RateDialogHelper.recordLaunch(fragment.context);
        // Cleared before leaving, so MainTabsActivity sees finishOnLeave as false while the list
        // activity is shown.
        MainTabsActivity.finishOnLeave = false;
        Intent i = new Intent(fragment.getActivity(), BTManagerListActivity.class);
        fragment.startActivity(i);
    }
}
