package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;

/**
 * Task to make automatic backup
 *
 */
class ServiceStartTask implements Runnable {
	
	private final Context context;
	
	ServiceStartTask(Context context) {
		this.context = context;
	}

	
	@Override
	public void run() {
		// Any failure of the automatic backup is swallowed, so this runnable never throws.
		try {
			BackupManager.createAutoBackup(context);
		} catch (Exception e) {
			// nothing to do here
		}
	}

}
