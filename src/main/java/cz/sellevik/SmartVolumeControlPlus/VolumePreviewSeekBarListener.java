/*
 * Drives the raise-volume preview from the seek bar. Every change updates the percentage label,
 * and each move by the user restarts a short delay, after which the task from createPreviewTask
 * plays the sound at the new level.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.SeekBar;

import java.util.Timer;

class VolumePreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Preferences preferences;

	VolumePreviewSeekBarListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label shows the step times 10, so step 6 reads "60 %".
		preferences.raiseVolumeText.setText(String.valueOf(progress * 10) + " %");

		if (fromUser) {
			// Cancelling the old timer drops the pending preview, so a quick drag plays only the
			// last position.
			if (preferences.previewTimer != null) {
				preferences.previewTimer.cancel();
			}

			// A preview that is still playing is stopped and released first; an
			// IllegalStateException from a player in the wrong state is ignored.
			if (preferences.previewPlayer != null) {
				try {
					preferences.previewPlayer.stop();
					preferences.previewPlayer.release();
				} catch (IllegalStateException e) {
				}
			}

			// delay the preview so that it only plays once the user stops moving the bar
			preferences.previewTimer = new Timer();
			// A cancelled Timer cannot accept new tasks, hence the new Timer above; the task runs
			// once, 250 ms after the last move.
			preferences.previewTimer.schedule(preferences.createPreviewTask(), 250);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
