/*
 * Starts or stops GPSProfilesService from the GPS switch on the controls screen. It keeps the
 * fragment's locationServiceRunning field in step with the switch.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;

class GpsToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;

    GpsToggleListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // Changes made while the fragment restores its selections are dropped before anything else
        // runs.
        if (fragment.restoringSelection) {
            return;
        }
        com.google.a.a.a.ao.a(fragment.getActivity()).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Button", "ControlsFragment - GPS toggle", "click", Long.valueOf(0L));
        // A change that matches the recorded state still passes the com.google.a.a.a.ao call
        // above, but starts and stops nothing.
        if (fragment.locationServiceRunning == flag) {
            return;
        } else {
            fragment.locationServiceRunning = flag;
        }
        if (flag) {
            // Skips startService when VolumeUtils already reports the service as running.
            if (!cz.sellevik.SmartVolumeControlPlus.VolumeUtils.isServiceRunning(fragment.getActivity(), cz.sellevik.SmartVolumeControlPlus.GPSProfilesService.class.getName())) {
                Log.e("SVC", "start!");
                fragment.getActivity().startService(new Intent(fragment.getActivity(), cz.sellevik.SmartVolumeControlPlus.GPSProfilesService.class));
            }
            return;
        } else {
            Log.e("SVC", "stop!");
            // The stop request is sent without any running check.
            fragment.getActivity().stopService(new Intent(fragment.getActivity(), cz.sellevik.SmartVolumeControlPlus.GPSProfilesService.class));
            return;
        }
    }
}
