/*
 * Opens the shared sound volume dialog from a preference click, after setting its seek bar to the
 * stored profile sound volume.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class ChangeSoundVolumeClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	ChangeSoundVolumeClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(preferences);
		// With nothing stored, the bar starts at 80% of its maximum, rounded: a maximum of 7 gives
		// round(5.6) = 6, and a maximum of 15 gives 12.
		final int newProgress = sharedPrefs.getInt("pref_change_profile_sound_volume", Math.round(preferences.soundVolumeSeekBar.getMax() * 0.8F));
		preferences.soundVolumeSeekBar.setProgress(newProgress);
		preferences.soundVolumeDialog.show();
		return true;
	}
}
