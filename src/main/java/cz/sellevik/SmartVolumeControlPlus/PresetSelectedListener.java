/*
 * Reacts to spinner selections using two one-shot flags on the fragment. savePreviousOnSelect and
 * applyPresetOnSelect are read and then reset to true, so a caller that clears one of them affects
 * only the next selection. The fragment is told the new position every time.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.AdapterView;

class PresetSelectedListener implements AdapterView.OnItemSelectedListener {

	final SpeedVolumeFragment fragment;

	PresetSelectedListener(SpeedVolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

		boolean posChanged = false;
		if(this.fragment.savePreviousOnSelect) posChanged = true;

		this.fragment.savePreviousOnSelect = true;
		
		boolean applyPreset = false;
		if(this.fragment.applyPresetOnSelect) applyPreset = true;

		this.fragment.applyPresetOnSelect = true;
		
		int oldPosition = this.fragment.presetPosition;

		this.fragment.presetPosition = position;
		// Example: moving from entry 2 to entry 0 with both flags true saves entry 2 and then
		// loads entry 0. An old position that is no longer below getCount(), as after a removal,
		// is not saved.
		if(posChanged && oldPosition != position && oldPosition != -1 && oldPosition != -1 && oldPosition < this.fragment.presetSpinner.getCount()) {
			this.fragment.savePresetAt(oldPosition, false, false);
		}
		if(applyPreset && position != -1) {
			this.fragment.loadPreset(this.fragment.presets.get(position));
		}
		this.fragment.onPresetPositionChanged(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {}
}
