/*
 * Does the same job for the in-call voice stream: it updates the fragment's in-call labels on
 * every progress change. When the user moves the bar, it commits the "volume_lock_svc_change" flag
 * and then sets STREAM_VOICE_CALL to the chosen progress using the fragment's volume flags.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class CallVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final VolumeFragment fragment;

	CallVolumeSeekListener(VolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int max = fragment.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		fragment.incallValueLabel.setText(String.valueOf(progress));
		fragment.incallMaxValueLabel.setText(" / " + max);
		// Changes made by code only refresh the labels; they never write the volume back.
		if (fromUser) {
			SharedPreferences.Editor prefEdit = PreferenceManager
					.getDefaultSharedPreferences(fragment.getActivity())
					.edit();
			prefEdit.putBoolean("volume_lock_svc_change", true);
			prefEdit.commit();
			fragment.audioManager.setStreamVolume(
					AudioManager.STREAM_VOICE_CALL, progress, fragment.volumeFlags);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
