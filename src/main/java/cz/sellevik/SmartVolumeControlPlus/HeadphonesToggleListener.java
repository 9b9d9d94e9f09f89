/*
 * Starts or stops HeadphonesService from the headphones switch and records the new state in the
 * fragment's headphonesRunning field.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.widget.CompoundButton;

class HeadphonesToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;

    HeadphonesToggleListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // Ignored entirely while the fragment restores selections.
        if (fragment.restoringSelection) {
            return;
        }
        com.google.a.a.a.ao.a(fragment.getActivity()).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Button", "ControlsFragment - Headphones", "click", Long.valueOf(0L));
        // A repeat of the recorded state passes the com.google.a.a.a.ao call above but sends no
        // start or stop.
        if (fragment.headphonesRunning == flag) {
            return;
        } else {
            fragment.headphonesRunning = flag;
        }
        // The field is updated before the service call, so it already holds the new state if that
        // call throws.
        if (flag) {
            fragment.getActivity().startService(new Intent(fragment.getActivity(), cz.sellevik.SmartVolumeControlPlus.HeadphonesService.class));
            return;
        } else {
            fragment.getActivity().stopService(new Intent(fragment.getActivity(), cz.sellevik.SmartVolumeControlPlus.HeadphonesService.class));
            return;
        }
    }
}
