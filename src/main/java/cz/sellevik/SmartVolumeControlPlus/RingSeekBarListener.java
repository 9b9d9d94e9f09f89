/*
 * Keeps the ringer labels in step with the ring seek bar. On a user drag it sets STREAM_RING,
 * refreshes the notification and system bars from their streams, and chooses the ringer mode from
 * the new ring level.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class RingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VolumeFragment fragment;


    RingSeekBarListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int ringerMax = this.fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        this.fragment.ringerValueLabel.setText(String.valueOf(progress));
        this.fragment.ringerMaxValueLabel.setText(" / " + ringerMax);
        // Only user drags change audio state. The setProgress calls below reach the other bars
        // with fromUser false and only relabel them.
        if (fromUser) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
            editor.putBoolean("volume_lock_svc_change", true);
            editor.commit();
            this.fragment.audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, this.fragment.volumeFlags);
            // The notification and system bars are read back from their streams right after the
            // ring change, so they show what the device now reports.
            this.fragment.notifSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            this.fragment.systemSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            // Dragging to 0 switches to vibrate or silent as VolumeUtils.shouldVibrateRinger
            // decides. Dragging to any other level, say 3, while the mode is vibrate or silent
            // switches back to normal. A nonzero level in normal mode leaves the mode alone.
            if (progress == 0) {
                if (VolumeUtils.shouldVibrateRinger(this.fragment.getActivity(), this.fragment.audioManager)) {
                    this.fragment.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else {
                    this.fragment.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                // After a mode change, both bars are read again so they reflect the levels the new
                // ringer mode leaves.
                this.fragment.notifSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
                this.fragment.systemSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            } else if (this.fragment.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                this.fragment.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                this.fragment.notifSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
                this.fragment.systemSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
