/*
 * Handles a preference click by showing BackupManager's backup options over the settings activity,
 * and returns true so the click counts as consumed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.Preference;

class OpenDialogClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	OpenDialogClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		BackupManager.showBackupOptions(preferences);
		return true;
	}
}
