/*
 * Handles the Wi-Fi list button by recording a launch for RateDialogHelper and opening
 * WifiManagerListActivity from the fragment.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiManagerListActivity;

class OpenWifiListListener implements View.OnClickListener{
    final ProfilesFragment fragment;

    OpenWifiListListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        RateDialogHelper.recordLaunch(fragment.context);
        // Cleared before the new activity starts, so MainTabsActivity sees finishOnLeave as false
        // while the Wi-Fi list is shown.
        MainTabsActivity.finishOnLeave = false;
        Intent i = new Intent(fragment.getActivity(), WifiManagerListActivity.class);
        fragment.startActivity(i);
    }
}
