/*
 * Keeps the notification labels in step with its seek bar. On a user drag it sets the notification
 * volume, then resyncs the ring bar, the system bar and the ringer mode from what AudioManager
 * reports afterwards.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class NotificationSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VolumeFragment fragment;


    NotificationSeekBarListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int notificationMax = this.fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        this.fragment.notifValueLabel.setText(String.valueOf(progress));
        this.fragment.notifMaxValueLabel.setText(" / " + notificationMax);
        // Only user drags change audio state. The setProgress calls below reach the other bars'
        // listeners with fromUser false, so those listeners only relabel.
        if (fromUser) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
            editor.putBoolean("volume_lock_svc_change", true);
            editor.commit();
            this.fragment.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, this.fragment.volumeFlags);
            // The ring and system bars are read back from their streams, not from progress, so
            // they show whatever the device now reports for those streams.
            this.fragment.ringerSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_RING));
            this.fragment.systemSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            // The ringer mode follows the ring bar that was just read from STREAM_RING, not the
            // notification progress. A ring level of 0 picks vibrate or silent through
            // VolumeUtils.shouldVibrateRinger. Any other level forces normal mode if the mode is
            // not already normal.
            if (this.fragment.ringerSeekBar.getProgress() == 0) {
                if (VolumeUtils.shouldVibrateRinger(this.fragment.getActivity(), this.fragment.audioManager)) {
                    this.fragment.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else {
                    this.fragment.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                // After a ringer mode change, the notification and system bars are read again so
                // they show the levels left by the new mode.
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
