/*
 * Handles the apply button by recording a launch for RateDialogHelper, then asking the fragment to
 * apply its current profile.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class ProfilesApplyListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    ProfilesApplyListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - apply", "click", (long)0);

        RateDialogHelper.recordLaunch(fragment.context);
        fragment.applyCurrentProfile();
    }
}
