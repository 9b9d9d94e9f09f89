package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Has no linked bars; only labels change while dragging.
 */
class DtmfSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ProfilesFragment fragment;

    DtmfSeekListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxVol = fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
        fragment.btValueLabel.setText(String.valueOf(progress));
        fragment.btMaxLabel.setText(" / " + maxVol);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the same stream as the maximum lookup, so the label and the beep volume refer to
        // one stream.
        fragment.playVolumeTone(seekBar.getProgress(), AudioManager.STREAM_BLUETOOTH_SCO);
    }
}
