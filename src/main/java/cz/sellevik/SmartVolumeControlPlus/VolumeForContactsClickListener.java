/*
 * Opens the contact picker in multi-choice mode for the loaded profile, with the fragment's
 * contacts list as the preselection; results return to the fragment under request code 18712,
 * which keeps them apart from the forwarding picker's 18711.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

class VolumeForContactsClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	VolumeForContactsClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - volume for", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		MainTabsActivity.finishOnLeave = false;
		Intent i = new Intent(this.fragment.getActivity(), ContactPickerListActivity.class);
		i.putExtra("extra_multichoise", true);
		i.putExtra("PROFILE_ID", this.fragment.loadedProfileId);
		i.putParcelableArrayListExtra("extra_contacts", this.fragment.contacts);
		this.fragment.startActivityForResult(i, 18712);
	}
}
