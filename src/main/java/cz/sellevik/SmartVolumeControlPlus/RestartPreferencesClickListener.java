/*
 * Restarts the Preferences screen: it clears MainTabsActivity.finishOnLeave, starts a new
 * Preferences activity, and then finishes the current one.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.Intent;

class RestartPreferencesClickListener implements DialogInterface.OnClickListener {
	
	private final Preferences preferences;
	
	RestartPreferencesClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cleared before leaving, so the finishOnLeave flag is already false while the current
		// screen is left.
		MainTabsActivity.finishOnLeave = false;
		preferences.startActivity(new Intent(preferences, Preferences.class));
		preferences.finish();
	}
	
}
