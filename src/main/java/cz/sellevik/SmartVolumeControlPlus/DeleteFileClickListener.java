/*
 * Dialog button handler that dismisses the dialog first and then passes the chosen file and the
 * Preferences screen to BackupManager.restoreFromBackup.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

import java.io.File;

class DeleteFileClickListener implements DialogInterface.OnClickListener {

	private final Preferences preferences;

	private final File file;

	DeleteFileClickListener(Preferences preferences, File file) {
		this.preferences = preferences;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BackupManager.restoreFromBackup(preferences, file);
	}

}
