/*
 * Re-applies the profile currently selected in the profiles spinner and resyncs the controls, even
 * when that profile is already active.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

    final ControlsFragment fragment;

    ResetClickListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        com.google.a.a.a.ao.a(fragment.getActivity()).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Button", "ControlsFragment - reset", "click", Long.valueOf(0L));
        Profile profile = (Profile) fragment.profilesSpinner.getSelectedItem();
        // When the spinner is empty, getSelectedItem returns null, and only the
        // com.google.a.a.a.ao call above has run.
        if (profile != null) {
            profile.apply(fragment.getActivity(), true);
            fragment.syncControls();
        }
    }
}
