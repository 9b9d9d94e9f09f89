/*
 * Holds one preset and copies it into the default shared preferences, then makes the rest of the
 * app pick it up. applyPreset writes every field except reserved under its own key in one commit.
 * It then restarts SpeedVolumeService if that service was running, or refreshes the preset and
 * controller widgets if it was not. toString returns only the name, so anything that lists presets
 * through toString shows their names.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preset {
	public int presetId = -1;
	public String presetName = "";

	public int volumeMin = 0;
	public int volumeMax = 100;

	public int speedMin = 0;
	public int speedMax = 200;

	public boolean ringerOpt = true;

	public boolean mediaOpt = true;

	public int speedThreshold = -1;

	public int reserved = 0;

	@Override
	public String toString() {
		return presetName;
	}

	public void applyPreset(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("pref_preset_id", presetId);
		editor.putString("pref_preset_name", presetName);
		editor.putInt("pref_volume_min", volumeMin);
		editor.putInt("pref_volume_max", volumeMax);
		editor.putInt("pref_speed_min", speedMin);
		editor.putInt("pref_speed_max", speedMax);
		editor.putBoolean("pref_ringer_opt", ringerOpt);
		editor.putBoolean("pref_media_opt", mediaOpt);
		// The key is spelled pref_speed_treshold; every reader of this value must use the same
		// spelling.
		editor.putInt("pref_speed_treshold", speedThreshold);

		// commit is synchronous, so a service started below already reads the new values.
		editor.commit();

		// restart the service if it was running so it picks up the new preset, otherwise just refresh the widgets
		if (context.stopService(new Intent(context, SpeedVolumeService.class))) {
			context.startService(new Intent(context, SpeedVolumeService.class));
		} else {
			Widget2x1PresetsProvider.refreshWidgets(context);
			Widget4x4BigControllerProvider.refreshAllWidgets(context);
			if (presetId == 1) {
				Widget1x1PresetsProvider.refreshWidgets(context);
			} else {
				Widget1x1PresetsProvider.refreshWidgets(context);
			}
		}
	}
}
