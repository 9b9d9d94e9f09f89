package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

class VolumesClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	VolumesClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(AppUtils.trackingId).a("Button", "ProfilesFragment - volumes", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		// Bars and vibration toggles are reset to the saved values on every open, so each opening
		// starts from those rather than from the last positions.
		this.fragment.ringerSeekBar.setProgress(this.fragment.savedRingerVolume);
		this.fragment.notifSeekBar.setProgress(this.fragment.savedNotifVolume);
		this.fragment.mediaSeekBar.setProgress(this.fragment.savedMediaVolume);
		this.fragment.alarmSeekBar.setProgress(this.fragment.savedAlarmVolume);
		this.fragment.systemSeekBar.setProgress(this.fragment.savedSystemVolume);
		this.fragment.voiceSeekBar.setProgress(this.fragment.savedVoiceVolume);
		this.fragment.bluetoothSeekBar.setProgress(this.fragment.savedBluetoothVolume);
		this.fragment.ringerVibrationToggle.setChecked(this.fragment.savedVibrateRinger);
		this.fragment.notifVibrationToggle.setChecked(this.fragment.savedVibrateNotif);
		this.fragment.volumeDialog.show();
		// Sized after show(). Width is 95% of the shorter screen side, so a 720x1280 screen gives
		// 684 pixels; height wraps the content.
		int height = this.fragment.volumeDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int width = this.fragment.volumeDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		this.fragment.volumeDialog.getWindow().setLayout(Math.round((float)(height > width ? width : height) * 0.95f), LayoutParams.WRAP_CONTENT);
	}
}
