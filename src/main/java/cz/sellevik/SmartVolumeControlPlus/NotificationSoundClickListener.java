/*
 * Opens the system ringtone picker for notification sounds and preselects the fragment's
 * notificationUri when one is set; the chosen sound returns to the fragment under request code
 * 61483. If no app handles the picker, a long toast is shown instead.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class NotificationSoundClickListener implements View.OnClickListener {
	final ProfilesFragment fragment;

	NotificationSoundClickListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - notification sound", "click", Long.valueOf(0L));
		RateDialogHelper.recordLaunch(this.fragment.context);
		Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
		intent.putExtra("android.intent.extra.ringtone.TITLE", this.fragment.getString(R.string.pref_profile_notification_picker_title));
		intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
		intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", false);
		// Type 2 is RingtoneManager.TYPE_NOTIFICATION; the silent and default entries are hidden.
		intent.putExtra("android.intent.extra.ringtone.TYPE", 2);
		if (this.fragment.notificationUri != null) {
			intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", this.fragment.notificationUri);
		}
		try {
			// Cleared before the launch, so it stays false even when the launch throws.
			MainTabsActivity.finishOnLeave = false;
			this.fragment.startActivityForResult(intent, 61483);
			return;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this.fragment.getActivity(), R.string.pref_profile_notification_picker_not_found_msg, Toast.LENGTH_LONG).show();
		}
	}
}
