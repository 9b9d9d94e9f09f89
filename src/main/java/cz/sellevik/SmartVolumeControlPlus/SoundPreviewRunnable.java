/*
 * Plays the profile-change sound preview at the volume bar's current position.
 * SoundPreviewTimerTask posts it to the handler, and the player is kept on the activity so that
 * the stop listeners can halt it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

class SoundPreviewRunnable implements Runnable {
	final SoundPreviewTimerTask task;

	SoundPreviewRunnable(final SoundPreviewTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(task.preferences);

		// Unlike the raise-volume preview, the bar position is passed straight through as the
		// volume. The bundled hammer sound is used unless the default-sound setting is off; in
		// that case the stored URI plays, or the system default notification sound if no URI is
		// stored.
		if (sharedPrefs.getBoolean("pref_change_profile_sound_default_sound_enabled", true)) {
			task.preferences.previewPlayer = VolumeUtils.playRawSound(task.preferences, R.raw.hammer, task.preferences.soundVolumeSeekBar.getProgress());
		} else {
			final String uri = sharedPrefs.getString("pref_change_profile_sound_uri", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
			task.preferences.previewPlayer = VolumeUtils.playUriSound(task.preferences, Uri.parse(uri), task.preferences.soundVolumeSeekBar.getProgress());
		}
	}
}
