/*
 * Confirm handler for the raise-volume dialog: it stops any running preview, stores the bar
 * position as a percentage and shows that percentage in the preference summary.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class RaiseVolumeConfirmListener implements DialogInterface.OnClickListener {
	final Preferences preferences;

	RaiseVolumeConfirmListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If isPlaying throws, stop is tried once more on its own and a second failure is ignored,
		// so the save below still runs.
		try {
			if (preferences.previewPlayer != null && preferences.previewPlayer.isPlaying()) {
				preferences.previewPlayer.stop();
			}
		} catch (Exception e) {
			try {
				preferences.previewPlayer.stop();
			} catch (Exception e1) {
			}
		}

		// Each bar step is 10%, so position 7 is saved as 70, matching the division by 10 in
		// RaiseVolumeClickListener.
		final int newProgress = preferences.raiseVolumeSeekBar.getProgress() * 10;

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(preferences).edit();
		editor.putInt("pref_raise_volume_in_volume", newProgress);
		editor.commit();

		preferences.findPreference("pref_raise_volume_in_volume").setSummary(String.valueOf(newProgress) + " %");
	}
}
