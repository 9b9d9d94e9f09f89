/*
 * Handles the profile screen's add-NFC button: after the ao call and counting the click as a
 * launch toward the rate prompt, it opens the saved-or-new NFC dialog for the profile picked in
 * the fragment's profile spinner.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCManagerListActivity;

class AddNfcClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	AddNfcClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - add nfc", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		int sid = this.fragment.profileSpinner.getSelectedItemPosition();
		// getSelectedItemPosition gives -1 when nothing is selected, such as on an empty spinner,
		// and then no dialog opens.
		if (sid != -1) {
			Profile profile = (Profile) this.fragment.profileSpinner.getItemAtPosition(sid);
			NFCManagerListActivity.showSavedOrNewDialog(this.fragment.context, this.fragment, profile, this.fragment.nfcManager);
		}
	}
}
