/*
 * Applies the preset chosen in the fragment's mode spinner and skips reselection of the position
 * already stored in presetIndex.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.AdapterView;

class ModeSelectListener implements AdapterView.OnItemSelectedListener {

    final ControlsFragment fragment;

    ModeSelectListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView parent, View view, int i, long l) {
        if (i != fragment.presetIndex) {
            fragment.presetIndex = i;
            // Position -1 is recorded but applies nothing; any other index must be valid in
            // fragment.presets.
            if (i != -1) {
                ((Preset) fragment.presets.get(i)).applyPreset(fragment.getActivity());
            }
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
