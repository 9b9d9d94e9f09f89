/*
 * Opens HideFunctionsActivity from a preference click and reports the click as handled.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.preference.Preference;

class OpenHideFunctionsClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	OpenHideFunctionsClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The static flag is reset before startActivity, so it is already false when this screen
		// is left for the new one.
		MainTabsActivity.finishOnLeave = false;
		preferences.startActivity(new Intent(preferences, HideFunctionsActivity.class));
		return true;
	}

}
