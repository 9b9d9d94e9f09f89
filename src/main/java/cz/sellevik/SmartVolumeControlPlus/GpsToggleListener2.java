/*
 * Handles the GPS-profiles switch. It starts or stops GPSProfilesService and keeps
 * fragment.gpsServiceRunning in step with the switch.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;

class GpsToggleListener2 implements CompoundButton.OnCheckedChangeListener{
    final ProfilesFragment fragment;

    GpsToggleListener2(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made while fragment.updatingToggles is set are ignored entirely.
        if (fragment.updatingToggles)
            return;
        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - GPS toggle", "click", (long)0);
        // Acts only when the switch differs from the recorded state. A repeated callback with the
        // same value therefore neither starts nor stops the service.
        if (fragment.gpsServiceRunning != isChecked)
        {
            fragment.gpsServiceRunning = isChecked;
            if (fragment.gpsServiceRunning) //start tracking
            {
                // The service is started only when isServiceRunning, checked by class name,
                // reports it is not running.
                if (!VolumeUtils.isServiceRunning(fragment.getActivity(), GPSProfilesService.class.getName()))
                {
                    fragment.getActivity().startService(new Intent(fragment.getActivity(), GPSProfilesService.class));
                }
            }
            else
            {
                Log.e("SVC", "stop gps");
                // stopService is called without checking whether the service is running.
                fragment.getActivity().stopService(new Intent(fragment.getActivity(), GPSProfilesService.class));

            }
        }
    }
}
