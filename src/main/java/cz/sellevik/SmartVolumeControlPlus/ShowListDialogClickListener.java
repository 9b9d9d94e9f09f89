/*
 * Handles a preference click by asking the settings activity to show its list dialog, and returns
 * true so the click is treated as consumed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.Preference;

class ShowListDialogClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	ShowListDialogClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		preferences.showListDialog();
		return true;
	}
}
