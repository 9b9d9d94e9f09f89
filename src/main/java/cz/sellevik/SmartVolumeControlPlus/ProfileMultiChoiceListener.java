/*
 * Keeps stored profiles in step with a multi-choice calendar list: each tick saves the profile for
 * that row's calendar, and each untick deletes it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

import java.util.ArrayList;

class ProfileMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final Preferences preferences;
	private final ArrayList items;

	ProfileMultiChoiceListener(final Preferences preferences, final ArrayList items) {
		this.preferences = preferences;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the row index, so items must be in the same order as the dialog's rows and hold
		// CalendarInfo objects, or the cast fails.
		final CalendarInfo ci = (CalendarInfo) items.get(which);

		ProfileStorage.saveOrDeleteProfile(preferences, ci, isChecked);
	}
}
