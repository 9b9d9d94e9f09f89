/*
 * Completion callback for a MediaPlayer. It releases the player and restores STREAM_MUSIC to a
 * saved volume, and if the saved ringer mode was silent or vibrate it also commits
 * pref_raise_volume_in_dont_show as true.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

class RestoreRingerOnCompletionListener implements MediaPlayer.OnCompletionListener {
    private final int ringerMode;
    /**
     * The editor comes from the caller and is committed here. ringerMode and volume are fixed at
     * construction and not read again at completion.
     */
    private final SharedPreferences.Editor editor;
    private final AudioManager audioManager;
    private final int volume;


    RestoreRingerOnCompletionListener(int ringerMode, SharedPreferences.Editor editor, AudioManager audioManager, int volume) {
        this.ringerMode = ringerMode;
        this.editor = editor;
        this.audioManager = audioManager;
        this.volume = volume;
    }

    public void onCompletion(MediaPlayer mp) {
        if (this.ringerMode == AudioManager.RINGER_MODE_SILENT || this.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            this.editor.putBoolean("pref_raise_volume_in_dont_show", true);
            this.editor.commit();
        }
        mp.release();
        // With flags 0, no volume UI is shown while the music volume is restored.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.volume, 0);
    }
}
