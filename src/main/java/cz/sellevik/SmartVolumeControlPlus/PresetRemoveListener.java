/*
 * Confirm handler for deleting a preset. The fragment removes the preset first. If its id equals
 * the stored pref_preset_id (default -1), the spinner jumps to entry 0. The flags set just before
 * make PresetSelectedListener load that entry without saving the old position, which may no longer
 * exist.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PresetRemoveListener implements DialogInterface.OnClickListener {

	final SpeedVolumeFragment fragment;

	private final Preset preset;

	PresetRemoveListener(SpeedVolumeFragment fragment, Preset preset) {
		this.fragment = fragment;
		this.preset = preset;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.fragment.removePreset(this.preset);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
		if(this.preset.presetId == prefs.getInt("pref_preset_id", -1)) {
			this.fragment.savePreviousOnSelect = false;
			this.fragment.applyPresetOnSelect = true;
			this.fragment.presetSpinner.setSelection(0);
		}
	}
}
