/*
 * Updates the ring volume labels as the ring seek bar moves. For user drags only, it copies the
 * new level to the system, media and notification bars when their link preferences are on. A tone
 * plays at the final level when the drag ends.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final ProfilesFragment fragment;

    VolumeSeekBarListener2(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int streamMax = this.fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        this.fragment.ringerValueLabel.setText(String.valueOf(progress));
        this.fragment.ringerMaxLabel.setText(" / " + streamMax);
        // Only user moves are passed on, so setProgress calls from code, including the ones made
        // here on other bars, do not start further links from this bar.
        if (fromUser) {
            if (ProfilesFragment.preferences.getBoolean("pref_linked_ring_system", false)) {
                this.fragment.systemSeekBar.setProgress(progress);
            }
            if (ProfilesFragment.preferences.getBoolean("pref_linked_ring_media", false)) {
                // Media gets twice the ring level, so ring 5 becomes media 10.
                this.fragment.mediaSeekBar.setProgress(progress * 2);
            }
            if (ProfilesFragment.preferences.getBoolean("pref_linked_ring_notification", false)) {
                this.fragment.notifSeekBar.setProgress(progress);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Plays once at the released level rather than on every step of the drag.
        this.fragment.playVolumeTone(seekBar.getProgress(), AudioManager.STREAM_RING);
    }
}
