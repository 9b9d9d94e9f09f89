/*
 * Listens to the system volume slider. It refreshes the value and maximum labels for the system
 * stream on every change. When the user drags it, it moves the ring, media and notification
 * sliders according to the linked-volume preferences, and it plays a sample tone at the chosen
 * level on release.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.widget.SeekBar;

class SystemSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ProfilesFragment fragment;

    SystemSeekListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxVol = fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        fragment.systemValueLabel.setText(String.valueOf(progress));
        fragment.systemMaxLabel.setText(" / " + maxVol);
        // Only user drags propagate; setProgress on the linked bars reports fromUser as false, so
        // their listeners do not push values back here.
        if (fromUser) {
            if (ProfilesFragment.preferences.getBoolean("pref_linked_system_ring", false)) {
                fragment.ringerSeekBar.setProgress(progress);
            }
            if (ProfilesFragment.preferences.getBoolean("pref_linked_system_media", false)) {
                // Media gets twice the system value, while ring and notification follow one to
                // one: system 6 sets media 12 and ring 6.
                fragment.mediaSeekBar.setProgress(progress * 2);
            }
            if (ProfilesFragment.preferences.getBoolean("pref_linked_system_notification", false)) {
                fragment.notifSeekBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The sample tone plays once per drag, when the finger is lifted, at the slider's final
        // position.
        fragment.playVolumeTone(seekBar.getProgress(), AudioManager.STREAM_SYSTEM);
    }
}
