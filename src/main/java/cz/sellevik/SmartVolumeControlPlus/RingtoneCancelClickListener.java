/*
 * Cancel button for the ringtone choice: after the ao call and counting the click as a launch for
 * the rate prompt, it calls the fragment's resetRingtone.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class RingtoneCancelClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	RingtoneCancelClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - ringtone cancel", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		this.fragment.resetRingtone();
	}
}
