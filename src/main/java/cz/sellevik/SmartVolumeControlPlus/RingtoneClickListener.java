/*
 * Opens the system ringtone picker for ringtones and preselects the fragment's ringtoneUri when
 * set; the result returns to the fragment under request code 61482, and a long toast is shown when
 * no app handles the picker.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class RingtoneClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	RingtoneClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View arg0) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - ringtone", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
		intent.putExtra("android.intent.extra.ringtone.TITLE", this.fragment.getString(R.string.pref_profile_ringtone_picker_title));
		intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
		intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", false);
		// Type 1 is RingtoneManager.TYPE_RINGTONE; unlike the notification picker, this one shows
		// the silent entry.
		intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
		if (this.fragment.ringtoneUri != null) {
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", this.fragment.ringtoneUri);
		}
		try {
			// Cleared before the launch, so it stays false even when the picker is missing.
			MainTabsActivity.finishOnLeave = false;
			this.fragment.startActivityForResult(intent, 61482);
			return;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this.fragment.getActivity(), R.string.pref_profile_ringtone_picker_not_found_msg, Toast.LENGTH_LONG).show();
		}
	}
}
