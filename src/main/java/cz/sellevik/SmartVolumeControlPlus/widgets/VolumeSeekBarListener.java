/*
 * Seek bar listener for the volume dialog. Every progress change refreshes the value and maximum
 * labels. Only changes made by the user set the stream volume, after committing the
 * volume_lock_svc_change flag.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final WidgetVolumeDialogActivity activity;

    VolumeSeekBarListener(WidgetVolumeDialogActivity activity) {
		this.activity = activity;
	}

    public void onProgressChanged(SeekBar view, int progress, boolean fromUser) {
		this.activity.valueView.setText(String.valueOf(progress));
		this.activity.maxValueView.setText(" / " + this.activity.maxVolume);

		// Programmatic setProgress calls, such as those from VolumeKeyListener, arrive with
		// fromUser false and skip this block.
		if (fromUser) {
			SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(WidgetVolumeDialogActivity.context);
			SharedPreferences.Editor editor = spref.edit();
			editor.putBoolean("volume_lock_svc_change", true);
			editor.commit();

			this.activity.audioManager.setStreamVolume(this.activity.streamType, progress, this.activity.soundFlags);
		}
	}

    public void onStartTrackingTouch(SeekBar view) {
	}

    /**
     * Lifting the finger closes the dialog, so each drag is a single adjustment.
     */
    public void onStopTrackingTouch(SeekBar view) {
		this.activity.dialog.dismiss();
	}
}
