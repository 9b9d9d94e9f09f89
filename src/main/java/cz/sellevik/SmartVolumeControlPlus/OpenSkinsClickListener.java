/*
 * Opens SkinsActivity from a preference click and returns true so the framework treats the click
 * as handled.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.preference.Preference;

class OpenSkinsClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	OpenSkinsClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The static flag is cleared ahead of startActivity, so it is already false when this
		// screen is left.
		MainTabsActivity.finishOnLeave = false;
		preferences.startActivity(new Intent(preferences, SkinsActivity.class));
		return true;
	}

}
