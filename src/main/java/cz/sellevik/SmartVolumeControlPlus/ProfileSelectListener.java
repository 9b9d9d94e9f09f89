/*
 * Applies the profile chosen in the fragment's profile spinner and resyncs the controls. A
 * reselection of the stored profileIndex is ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.AdapterView;

class ProfileSelectListener implements AdapterView.OnItemSelectedListener {
    final ControlsFragment fragment;

    ProfileSelectListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView parent, View view, int i, long l) {
        if (i != fragment.profileIndex) {
            fragment.profileIndex = i;
            // A position of -1 only updates profileIndex; any other position applies the profile
            // with true, then syncControls refreshes the switches.
            if (i != -1) {
                ((Profile) fragment.profiles.get(i)).apply(fragment.getActivity(), true);
                fragment.syncControls();
            }
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
