package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class NotificationSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VolumeFragment fragment;


    NotificationSeekBarListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int notificationMax = this.fragment.audioManager.getStreamMaxVolume(5);
        this.fragment.notifValueLabel.setText(String.valueOf(progress));
        this.fragment.notifMaxValueLabel.setText(" / " + notificationMax);
        if (fromUser) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
            editor.putBoolean("volume_lock_svc_change", true);
            editor.commit();
            this.fragment.audioManager.setStreamVolume(5, progress, this.fragment.volumeFlags);
            this.fragment.ringerSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(2));
            this.fragment.systemSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(1));
            if (this.fragment.ringerSeekBar.getProgress() == 0) {
                if (VolumeUtils.shouldVibrateRinger(this.fragment.getActivity(), this.fragment.audioManager)) {
                    this.fragment.audioManager.setRingerMode(1);
                } else {
                    this.fragment.audioManager.setRingerMode(0);
                }
                this.fragment.notifSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(5));
                this.fragment.systemSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(1));
            } else if (this.fragment.audioManager.getRingerMode() != 2) {
                this.fragment.audioManager.setRingerMode(2);
                this.fragment.notifSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(5));
                this.fragment.systemSeekBar.setProgress(this.fragment.audioManager.getStreamVolume(1));
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
