/*
 * Plays a preview at the raise-volume bar's level on the handler's thread. The bar position is
 * turned into a fraction of the music stream's maximum, and the player is stored on the activity
 * so that the stop listeners can halt it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;

class RaiseVolumePreviewRunnable implements Runnable {
	final RaiseVolumePreviewTimerTask task;

	RaiseVolumePreviewRunnable(final RaiseVolumePreviewTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// The bar step divided by 10 gives a fraction: step 8 gives 0.8, and with a stream maximum
		// of 15 that becomes round(12.0) = 12.
		final float vol = task.preferences.raiseVolumeSeekBar.getProgress() / 10F;
		final AudioManager audioManager = (AudioManager) task.preferences.getSystemService(Context.AUDIO_SERVICE);
		final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int volume = Math.round(vol * streamMaxVolume);

		final Uri soundUri = RingtoneManager.getActualDefaultRingtoneUri(task.preferences, RingtoneManager.TYPE_RINGTONE);
		// Without a default ringtone, the bundled hammer sound plays at the same volume.
		if (soundUri != null) {
			task.preferences.previewPlayer = VolumeUtils.playUriSound(task.preferences, soundUri, volume);
		} else {
			task.preferences.previewPlayer = VolumeUtils.playRawSound(task.preferences, R.raw.hammer, volume);
		}
	}
}
