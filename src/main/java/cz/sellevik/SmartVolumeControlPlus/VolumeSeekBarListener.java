/*
 * Updates the volume label as the seek bar moves and, for user drags, debounces a sound preview.
 * Each touch change cancels the pending timer and stops the current player. It then schedules a
 * new play task 250 ms later, so during a fast drag only the last position plays.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.SeekBar;

// Detects SeekBar change events
class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Preferences activity;

    VolumeSeekBarListener(Preferences a) {
        activity = a;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
        // The label also updates for programmatic changes; only the preview is limited to touch.
        activity.volumeText.setText(progress + " / " + activity.soundVolumeSeekBar.getMax());
        if (fromTouch) {
            // If is there still some job to do, cancel that job first
            if (activity.previewTimer != null) {
                activity.previewTimer.cancel();
            }

            if (activity.previewPlayer != null) {
                // If stop throws IllegalStateException, release is skipped and the error is
                // ignored.
                try {
                    activity.previewPlayer.stop();
                    activity.previewPlayer.release();
                } catch (IllegalStateException ignore) {}
            }

            // A new Timer is needed each time because a cancelled java.util.Timer cannot schedule
            // further tasks.
            activity.previewTimer = new java.util.Timer();
            activity.previewTimer.schedule(activity.createPlaySoundTask(), 250);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }
}
