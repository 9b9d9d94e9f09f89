/*
 * Handles the save button by recording a launch for RateDialogHelper and then opening the
 * fragment's icon picker dialog.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class SaveClickListener implements View.OnClickListener
{
    final ProfilesFragment fragment;

    SaveClickListener(ProfilesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - save", "click", (long)0);

        RateDialogHelper.recordLaunch(fragment.context);
        fragment.showIconPickerDialog();
    }
}
