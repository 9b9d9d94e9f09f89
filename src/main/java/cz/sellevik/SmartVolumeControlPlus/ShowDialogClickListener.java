/*
 * Handles a preference click by asking the settings activity to show its choice dialog, and
 * returns true so the click is treated as handled.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.Preference;

class ShowDialogClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	ShowDialogClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		preferences.showChoiceDialog();
		return true;
	}
}
