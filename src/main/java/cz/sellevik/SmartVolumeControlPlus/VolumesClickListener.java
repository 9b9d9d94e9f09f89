/*
 * Opens the volume dialog after loading all seven seek bars and both vibration switches from the
 * fragment's stored fields, then sizes the dialog to 95% of the screen's shorter side.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

class VolumesClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	VolumesClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - volumes", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		this.fragment.ringerSeekBar.setProgress(this.fragment.ringVolume);
		this.fragment.notifSeekBar.setProgress(this.fragment.notificationVolume);
		this.fragment.mediaSeekBar.setProgress(this.fragment.musicVolume);
		this.fragment.alarmSeekBar.setProgress(this.fragment.alarmVolume);
		this.fragment.systemSeekBar.setProgress(this.fragment.systemVolume);
		this.fragment.incallSeekBar.setProgress(this.fragment.voiceCallVolume);
		this.fragment.btSeekBar.setProgress(this.fragment.btVolume);
		// As written, the ringer switch takes vibrateOnSilent and the notification switch takes
		// vibrateOnRing.
		this.fragment.ringerVibrationToggle.setChecked(this.fragment.vibrateOnSilent);
		this.fragment.notifVibrationToggle.setChecked(this.fragment.vibrateOnRing);
		this.fragment.volumeDialog.show();
		// Sizing runs after show(), as in the brightness dialog; a 1080x1920 display gives a width
		// of 1026 pixels.
		int height = this.fragment.volumeDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int width = this.fragment.volumeDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		this.fragment.volumeDialog.getWindow().setLayout(Math.round((float)(height > width ? width : height) * 0.95f), LayoutParams.WRAP_CONTENT);
	}
}
