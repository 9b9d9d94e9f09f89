/*
 * Cancel button for the calendar tag: after the ao call and counting the click as a launch toward
 * the rate prompt, it calls the fragment's resetTag.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class TagCancelClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	TagCancelClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - tag cancel", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		this.fragment.resetTag();
	}
}
