/*
 * Opens the app picker in multi-choice mode for the loaded profile, passing the fragment's
 * launchApps list as the starting selection; the picked apps come back to the fragment's
 * onActivityResult under request code 14712.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.launcher.AppPickerListActivity;

class ApplicationsClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	ApplicationsClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - applications", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		// Cleared before the picker starts, as in the other listeners here that start an activity.
		MainTabsActivity.finishOnLeave = false;
		Intent i = new Intent(this.fragment.getActivity(), AppPickerListActivity.class);
		i.putExtra("extra_multichoise", true);
		i.putExtra("PROFILE_ID", this.fragment.loadedProfileId);
		i.putParcelableArrayListExtra("extra_aps", this.fragment.launchApps);
		this.fragment.startActivityForResult(i, 14712);
	}
}
