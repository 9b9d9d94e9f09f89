/*
 * Listens to the notification volume slider. It refreshes the value and maximum labels for the
 * notification stream on every change. When the user drags it, it moves the ring, media and system
 * sliders according to the linked-volume preferences, and it plays a sample tone on release.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.widget.SeekBar;

class NotificationSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ProfilesFragment fragment;

    NotificationSeekListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxVol = fragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        fragment.notifValueLabel.setText(String.valueOf(progress));
        fragment.notifMaxLabel.setText(" / " + maxVol);
        // Only user drags propagate; setProgress on the linked bars reports fromUser as false,
        // which stops their listeners from echoing back here.
        if (fromUser) {
            if (ProfilesFragment.preferences.getBoolean("pref_linked_notification_ring", false)) {
                // Ring and system follow one to one, while media gets twice the value:
                // notification 5 sets media 10. A value above a bar's maximum is clamped by
                // SeekBar.
                fragment.ringerSeekBar.setProgress(progress);
            }
            if (ProfilesFragment.preferences.getBoolean("pref_linked_notification_media", false)) {
                fragment.mediaSeekBar.setProgress(progress * 2);
            }
            if (ProfilesFragment.preferences.getBoolean("pref_linked_notification_system", false)) {
                fragment.systemSeekBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The sample beep plays only when the drag ends, not on every step.
        fragment.playVolumeTone(seekBar.getProgress(), AudioManager.STREAM_NOTIFICATION);
    }
}
