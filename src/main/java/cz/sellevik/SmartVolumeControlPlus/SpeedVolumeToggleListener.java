/*
 * Starts or stops SpeedVolumeService from the speed volume switch and tracks the state in the
 * fragment's speedVolumeRunning field.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.widget.CompoundButton;

class SpeedVolumeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;

    SpeedVolumeToggleListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // Dropped before anything else runs while the fragment restores selections.
        if (fragment.restoringSelection) {
            return;
        }
        com.google.a.a.a.ao.a(fragment.getActivity()).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Button", "ControlsFragment - speed volume", "click", Long.valueOf(0L));
        // An unchanged state passes the com.google.a.a.a.ao call above but leaves the service
        // alone.
        if (fragment.speedVolumeRunning == flag) {
            return;
        } else {
            fragment.speedVolumeRunning = flag;
        }
        // The field is set before the service call, so it already holds the new state if
        // startService or stopService throws.
        if (flag) {
            fragment.getActivity().startService(new Intent(fragment.getActivity(), cz.sellevik.SmartVolumeControlPlus.SpeedVolumeService.class));
            return;
        } else {
            fragment.getActivity().stopService(new Intent(fragment.getActivity(), cz.sellevik.SmartVolumeControlPlus.SpeedVolumeService.class));
            return;
        }
    }
}
