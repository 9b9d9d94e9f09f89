/*
 * Keeps the alarm value and maximum labels in step with the alarm seek bar, and sets the alarm
 * stream volume only when the user moved the bar.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class AlarmSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VolumeFragment fragment;


    AlarmSeekBarListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The maximum is read on every call. The labels read "progress / max", for example "5" and
        // " / 7".
        int alarmMax = this.fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        this.fragment.alarmValueLabel.setText(String.valueOf(progress));
        this.fragment.alarmMaxValueLabel.setText(" / " + alarmMax);
        // setProgress calls from code arrive with fromUser false and only refresh the labels, so
        // syncing the bar from the stream never writes a volume back.
        if (fromUser) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
            // The flag is committed before setStreamVolume, so it is already stored when the
            // volume changes.
            editor.putBoolean("volume_lock_svc_change", true);
            editor.commit();
            this.fragment.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, this.fragment.volumeFlags);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
