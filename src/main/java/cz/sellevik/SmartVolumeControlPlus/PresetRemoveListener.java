package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PresetRemoveListener implements DialogInterface.OnClickListener {

	final SpeedVolumeFragment f;

	private final Preset p;

	PresetRemoveListener(SpeedVolumeFragment f, Preset pp) {
		this.f = f;
		this.p = pp;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.f.removePreset(this.p);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.f.getActivity());
		// If the removed preset was the active one, select the first entry and load it without
		// saving anything back into the removed preset.
		if(this.p.presetId == prefs.getInt("pref_preset_id", -1)) {
			this.f.savePreviousOnSelect = false;
			this.f.applyPresetOnSelect = true;
			this.f.presetSpinner.setSelection(0);
		}
	}
}
