/*
 * Handles the profiles screen's add-Wi-Fi button. It records a launch for RateDialogHelper, then
 * opens WifiManagerListActivity's add dialog for the spinner's selected profile and the fragment's
 * wifiManager.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiManagerListActivity;

class AddWifiListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    AddWifiListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - add wifi", "click", (long)0);

        RateDialogHelper.recordLaunch(fragment.context);
        // A value of -1 means no profile is selected, as with an empty spinner, and then no dialog
        // is shown.
        int spinnerItem = fragment.profileSpinner.getSelectedItemPosition();
        if (spinnerItem != -1)
        {
            // The cast assumes the spinner's adapter holds Profile objects.
            Profile selectedProfile = (Profile)fragment.profileSpinner.getItemAtPosition(spinnerItem);
            WifiManagerListActivity.showAddWifiDialog(fragment.context, fragment, selectedProfile, fragment.wifiManager);
        }
    }
}
