/*
 * Starts the contact picker for call forwarding with no extras, so no profile or preselected
 * contacts are passed; the fragment gets the result under request code 18711.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

class ForwardingContactsClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	ForwardingContactsClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - forwading contacts", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		MainTabsActivity.finishOnLeave = false;
		Intent intent = new Intent(this.fragment.getActivity(), ContactPickerListActivity.class);
		this.fragment.startActivityForResult(intent, 18711);
	}
}
