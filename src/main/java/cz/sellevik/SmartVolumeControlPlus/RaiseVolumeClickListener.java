/*
 * Opens the raise-volume dialog from a preference click, with its seek bar set from the stored
 * percentage.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class RaiseVolumeClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	RaiseVolumeClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(preferences);
		final int newProgress = sharedPrefs.getInt("pref_raise_volume_in_volume", 80);
		// The stored value is a percentage, while the bar counts in steps of ten: the default 80
		// becomes position 8, and 85 also becomes 8 because integer division truncates.
		preferences.raiseVolumeSeekBar.setProgress(newProgress / 10);
		preferences.raiseVolumeDialog.show();
		return true;
	}
}
