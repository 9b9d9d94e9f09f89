/*
 * Cancel button of the brightness dialog: after the ao call and counting the click as a launch for
 * the rate prompt, it calls the fragment's resetBrightness.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class BrightnessCancelClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	BrightnessCancelClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - brightness cancel", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		this.fragment.resetBrightness();
	}
}
