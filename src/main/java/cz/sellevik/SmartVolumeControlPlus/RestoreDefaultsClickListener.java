package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * The "other…" button of the restore dialog: lets the user pick a backup file elsewhere
 * (BackupManager.requestBackupFile).
 */
class RestoreDefaultsClickListener implements DialogInterface.OnClickListener {

	private final Preferences preferences;
	
	RestoreDefaultsClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackupManager.requestBackupFile(preferences);
	}
	
}
