/*
 * Keeps the system value and maximum labels in step with the system seek bar. On a user drag it
 * sets STREAM_SYSTEM and then refreshes the ring and notification bars from their streams.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class SystemSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VolumeFragment fragment;


    SystemSeekBarListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int systemMax = this.fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        this.fragment.systemValueLabel.setText(String.valueOf(progress));
        this.fragment.systemMaxValueLabel.setText(" / " + systemMax);
        // Only user drags write a volume. setProgress calls from code arrive with fromUser false
        // and just relabel the bar.
        if (fromUser) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
            // The flag is committed before the stream volume is set, so it is already stored when
            // the change happens.
            editor.putBoolean("volume_lock_svc_change", true);
            editor.commit();
            if (this.fragment.audioManager != null) {
                this.fragment.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, this.fragment.volumeFlags);
            }
            // The ring and notification bars are read back from their streams, so they show
            // whatever levels the device reports after the system change. Those bars' listeners
            // then run with fromUser false.
            this.fragment.ringerSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_RING));
            this.fragment.notifSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
