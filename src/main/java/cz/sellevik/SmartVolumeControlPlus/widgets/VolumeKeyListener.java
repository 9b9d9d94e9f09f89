/*
 * Key handler for the volume dialog that turns hardware volume up and down presses into one-step
 * changes of the dialog's seek bar and of the audio stream it controls. Each step moves the seek
 * bar, commits the same preference flag that VolumeSeekBarListener sets, then calls
 * setStreamVolume with the activity's stream type and sound flags. Other keys are not consumed, so
 * they keep their normal behaviour.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

class VolumeKeyListener implements DialogInterface.OnKeyListener {
	final WidgetVolumeDialogActivity activity;

    VolumeKeyListener(WidgetVolumeDialogActivity activity) {
		this.activity = activity;
	}

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean gChange = false;
        // Only key-down events act, so one press and its release move the volume one step, not
        // two; key-up events return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                int vol = this.activity.seekBar.getProgress();
                // Clamped at the seek bar maximum: at max the volume is left as is, but the press
                // is still consumed.
                if (vol < this.activity.seekBar.getMax()) {
                    vol++;
                    // A programmatic setProgress reports fromUser as false, so
                    // VolumeSeekBarListener only updates its labels here and does not set the
                    // volume a second time.
                    this.activity.seekBar.setProgress(vol);
                    // As the slider does: flagged first, so the volume lock keeps this change.
                    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("volume_lock_svc_change", true).commit();
                    this.activity.audioManager.setStreamVolume(this.activity.streamType, vol, this.activity.soundFlags);
                }
                // Returning true consumes the key even at a limit, so it is not passed on for
                // other handling.
                gChange = true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                int vol = this.activity.seekBar.getProgress();
                // Clamped at zero in the same way as the upper limit.
                if (vol > 0) {
                    vol--;
                    this.activity.seekBar.setProgress(vol);
                    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("volume_lock_svc_change", true).commit();
                    this.activity.audioManager.setStreamVolume(this.activity.streamType, vol, this.activity.soundFlags);
                }
                gChange = true;
            }
        }
        return gChange;
    }
}
