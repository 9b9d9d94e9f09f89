/*
 * Listens to the media volume slider. It refreshes the value and maximum labels for the music
 * stream on every change. When the user drags it, it moves the ring, notification and system
 * sliders according to the linked-volume preferences, and it plays a sample tone at the chosen
 * level on release.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.widget.SeekBar;

class MediaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ProfilesFragment fragment;

    MediaSeekListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxVol = fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        fragment.mediaValueLabel.setText(String.valueOf(progress));
        fragment.mediaMaxLabel.setText(" / " + maxVol);
        // Programmatic setProgress calls report fromUser as false, so a linked slider moved from
        // here does not push its value back in a loop.
        if (fromUser) {
            if (ProfilesFragment.preferences.getBoolean("pref_linked_media_ring", false)) {
                // Media drives the others at half its value using integer division: progress 9
                // sets 4. The notification and system listeners double it back, so 4 becomes media
                // 8.
                fragment.ringerSeekBar.setProgress(progress / 2);
            }
            if (ProfilesFragment.preferences.getBoolean("pref_linked_media_notification", false)) {
                fragment.notifSeekBar.setProgress(progress / 2);
            }
            if (ProfilesFragment.preferences.getBoolean("pref_linked_media_system", false)) {
                fragment.systemSeekBar.setProgress(progress / 2);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The sample beep plays once, when the drag ends.
        fragment.playVolumeTone(seekBar.getProgress(), AudioManager.STREAM_MUSIC);
    }
}
