package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The voice call slider has no linked bars; it refreshes its labels while moving and sets the
 * stream when released.
 */
class VoiceCallSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ProfilesFragment fragment;

    VoiceCallSeekListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxVol = fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        fragment.voiceValueLabel.setText(String.valueOf(progress));
        fragment.voiceMaxLabel.setText(" / " + maxVol);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Written only on release, like the other sliders.
        fragment.setStreamVolume(seekBar.getProgress(), AudioManager.STREAM_VOICE_CALL);
    }
}
