/*
 * Handles the profiles screen's add-Bluetooth button. It records a launch for RateDialogHelper,
 * then opens BTManagerListActivity's add dialog for the profile selected in the fragment's
 * spinner.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTManagerListActivity;

class AddBtListener implements View.OnClickListener {
    /**
     * The owning screen, which supplies the context, the profile spinner and btManager.
     */
    final ProfilesFragment fragment;

    AddBtListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - add bt", "click", (long)0);

        RateDialogHelper.recordLaunch(fragment.context);
        int spinnerItem = fragment.profileSpinner.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when nothing is selected (for example an empty
        // spinner), and then the click opens no dialog.
        if (spinnerItem != -1)
        {
            // The cast assumes the spinner's adapter holds Profile objects.
            Profile selectedProfile = (Profile)fragment.profileSpinner.getItemAtPosition(spinnerItem);
            BTManagerListActivity.showAddBtDialog(fragment.context, fragment, selectedProfile, fragment.btManager);
        }
    }
}
