/*
 * Keeps the Bluetooth SCO volume labels of a VolumeFragment in step with its seek bar, and applies
 * the volume only when the user moves the bar. Before applying the volume it stores the
 * "volume_lock_svc_change" flag in the default shared preferences.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

/**
 * Same as CallVolumeSeekListener, but for the Bluetooth SCO stream.
 */
class BtVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final VolumeFragment fragment;

	BtVolumeSeekListener(VolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The labels are refreshed on every progress change, including changes set by code, so
		// they show "progress / max" for the SCO stream.
		int max = fragment.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
		fragment.btValueLabel.setText(String.valueOf(progress));
		fragment.btMaxValueLabel.setText(" / " + max);
		if (fromUser) {
			SharedPreferences.Editor prefEdit = PreferenceManager
					.getDefaultSharedPreferences(fragment.getActivity())
					.edit();
			// Committed synchronously before setStreamVolume, so the flag is already stored when
			// the volume changes.
			prefEdit.putBoolean("volume_lock_svc_change", true);
			prefEdit.commit();
			fragment.audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO,
					progress, fragment.volumeFlags);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
