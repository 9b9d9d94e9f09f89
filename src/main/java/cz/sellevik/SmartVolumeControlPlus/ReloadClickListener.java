package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * Calls BackupManager.restoreDefaults whichever dialog button fired, the same as
 * RestoreDefaultsClickListener.
 */
class ReloadClickListener implements DialogInterface.OnClickListener {

	private final Preferences preferences;
	
	ReloadClickListener(Preferences args) {
		preferences = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackupManager.restoreDefaults(preferences);
	}
	
}
