package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The voice call slider has no linked bars; it refreshes its labels while moving and beeps at
 * the chosen level when released.
 */
class VoiceCallSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ProfilesFragment fragment;

    VoiceCallSeekListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxVol = fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        fragment.incallValueLabel.setText(String.valueOf(progress));
        fragment.incallMaxLabel.setText(" / " + maxVol);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The sample beep plays only on release, like the other sliders.
        fragment.playVolumeTone(seekBar.getProgress(), AudioManager.STREAM_VOICE_CALL);
    }
}
