/*
 * Opens NFCManagerListActivity; unlike most buttons here it makes no ao call, but it still counts
 * the click as a launch toward the rate prompt.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCManagerListActivity;

class NfcManagerClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	NfcManagerClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		RateDialogHelper.recordLaunch(this.fragment.context);
		MainTabsActivity.finishOnLeave = false;
		this.fragment.startActivity(new Intent(this.fragment.getActivity(), NFCManagerListActivity.class));
	}
}
