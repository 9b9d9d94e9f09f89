/*
 * Saves the tapped entry of the values array under pref_calender_back_profile in the default
 * preferences, using the Preferences activity as the Context.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * Stores the choice of the "after a calendar event" list (pref_calender_back_profile: "-2" keep,
 * "-1" default, "0" the profile before the event) and closes the list.
 */
class BackProfileChoiceListener implements DialogInterface.OnClickListener {
	final Preferences preferences;
	private final String[] values;

	BackProfileChoiceListener(Preferences preferences, String[] values) {
		this.preferences = preferences;
		this.values = values;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes values directly, so the array must line up with the dialog's entries.
		// commit writes synchronously before the dialog closes.
		PreferenceManager.getDefaultSharedPreferences(preferences).edit().putString("pref_calender_back_profile", values[which]).commit();
		dialog.dismiss();
	}
}
