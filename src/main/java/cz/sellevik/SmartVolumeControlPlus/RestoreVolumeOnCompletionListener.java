/*
 * Completion callback that releases the finished MediaPlayer and sets STREAM_MUSIC back to the
 * volume captured at construction.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.media.MediaPlayer;

class RestoreVolumeOnCompletionListener implements MediaPlayer.OnCompletionListener {
    private final AudioManager audioManager;
    private final int volume;


    RestoreVolumeOnCompletionListener(AudioManager audioManager, int volume) {
        this.audioManager = audioManager;
        this.volume = volume;
    }

    public void onCompletion(MediaPlayer mp) {
        // The volume is restored with flags 0, so no volume UI appears.
        mp.release();
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.volume, 0);
    }
}
