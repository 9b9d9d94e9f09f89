/*
 * Handles a preference click by opening BackupManager's restore dialog over the settings activity;
 * returning true tells the preference framework that the click was consumed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.Preference;

class OpenPreferenceActionListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	OpenPreferenceActionListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		BackupManager.showRestoreDialog(preferences);
		return true;
	}
}
