/*
 * Handles a preference click by opening the activity's forwarding prefix dialog, the same dialog
 * the prefix save listeners reopen on empty input.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.Preference;

class ShowPrefixDialogClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	ShowPrefixDialogClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		preferences.showForwardingPrefixDialog();
		return true;
	}
}
