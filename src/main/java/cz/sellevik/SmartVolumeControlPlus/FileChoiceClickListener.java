package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

import java.io.File;

/**
 * List dialog handler: the clicked item's index selects a file from the array, which is passed to
 * BackupManager.confirmRestore. The array order must match the dialog's item order.
 */
class FileChoiceClickListener implements DialogInterface.OnClickListener {

	private final Preferences preferences;

	private final File[] files;

	FileChoiceClickListener(Preferences preferences, File[] files) {
		this.preferences = preferences;
		this.files = files;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the position of the tapped item, so an index outside the array would throw
		// here.
		BackupManager.confirmRestore(preferences, files[which]);
	}

}
