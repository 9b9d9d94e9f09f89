package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The alarm slider has no linked bars; it refreshes its labels while moving and beeps at the
 * chosen level when released.
 */
class AlarmSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ProfilesFragment fragment;

    AlarmSeekListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxVol = fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        fragment.alarmValueLabel.setText(String.valueOf(progress));
        fragment.alarmMaxLabel.setText(" / " + maxVol);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The sample beep plays only on release, like the other sliders.
        fragment.playVolumeTone(seekBar.getProgress(), AudioManager.STREAM_ALARM);
    }
}
