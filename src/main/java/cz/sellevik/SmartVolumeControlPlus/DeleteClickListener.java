/*
 * Delete button on the profile screen: after the ao call and counting the click as a launch toward
 * the rate prompt, it calls the fragment's deleteProfile.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	DeleteClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - delete", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		this.fragment.deleteProfile();
	}
}
