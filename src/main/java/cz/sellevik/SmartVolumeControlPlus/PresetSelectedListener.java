package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.AdapterView;

/**
 * Saves settings into the preset being left and loads the newly selected one, unless a flag
 * suppresses it.
 */
class PresetSelectedListener implements AdapterView.OnItemSelectedListener {

	final SpeedVolumeFragment f;

	PresetSelectedListener(SpeedVolumeFragment f) {
		this.f = f;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

		boolean posChanged = false;
		// Both flags are one-shot. Each is read and then reset to true, so a programmatic
		// selection skips its save or load only once.
		if(this.f.savePreviousOnSelect) posChanged = true;

		this.f.savePreviousOnSelect = true;
		
		boolean applyPreset = false;
		if(this.f.applyPresetOnSelect) applyPreset = true;

		this.f.applyPresetOnSelect = true;
		
		int oldPosition = this.f.presetPosition;

		this.f.presetPosition = position;
		// Skips the save when the old position was unset (-1) or no longer exists in the spinner.
		if(posChanged && oldPosition != position && oldPosition != -1 && oldPosition != -1 && oldPosition < this.f.presetSpinner.getCount()) {
			this.f.savePresetAt(oldPosition, false, false);
		}
		if(applyPreset && position != -1) {
			this.f.loadPreset(this.f.presets.get(position));
		}
		this.f.onPresetPositionChanged(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {}
}
