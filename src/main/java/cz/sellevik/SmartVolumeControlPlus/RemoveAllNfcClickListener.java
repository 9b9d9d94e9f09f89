package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class RemoveAllNfcClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	RemoveAllNfcClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - remove all nfc", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		// confirmDeleteAll runs only when the list has entries; the click is still logged and
		// counted on an empty list.
		if (!this.fragment.nfcManager.getItems().isEmpty()) {
			this.fragment.nfcManager.confirmDeleteAll();
		}
	}
}
