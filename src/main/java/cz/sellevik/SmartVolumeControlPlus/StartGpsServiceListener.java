/*
 * Dialog button handler that records a launch and starts GPSProfilesService unless it is already
 * running. It then marks the service as running in the fragment and checks the location toggle.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.Intent;

class StartGpsServiceListener implements DialogInterface.OnClickListener {
    final ProfilesFragment fragment;

    StartGpsServiceListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateDialogHelper.recordLaunch(fragment.context);
        // The running check skips only startService; the flag and toggle are updated either way.
        if (!VolumeUtils.isServiceRunning(fragment.getActivity(), GPSProfilesService.class.getName())) {
            fragment.getActivity().startService(new Intent(fragment.getActivity(), GPSProfilesService.class));
        }
        fragment.gpsServiceRunning = true;
        fragment.locationToggle.setChecked(true);
    }
}
