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
        // The label updates on every change, including programmatic ones, but the sound preview
        // only follows user drags.
        activity.volumeText.setText(progress + " / " + activity.volumeSeekBar.getMax());
        if (fromTouch) {
            // If is there still some job to do, cancel that job first
            if (activity.volumeTimer != null) {
                activity.volumeTimer.cancel();
            }

            if (activity.mediaPlayer != null) {
                try {
                    activity.mediaPlayer.stop();
                    activity.mediaPlayer.release();
                } catch (IllegalStateException ignore) {}
            }

            // Each drag step restarts a 250 ms timer, so the preview plays only once the slider
            // rests for 250 ms.
            activity.volumeTimer = new java.util.Timer();
            activity.volumeTimer.schedule(activity.createPlaySoundTask(), 250);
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
