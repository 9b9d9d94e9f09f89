package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * Restores default preferences whichever dialog button fired.
 */
class RestoreDefaultsClickListener implements DialogInterface.OnClickListener {

	private final Preferences preferences;
	
	RestoreDefaultsClickListener(Preferences args) {
		preferences = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackupManager.restoreDefaults(preferences);
	}
	
}
