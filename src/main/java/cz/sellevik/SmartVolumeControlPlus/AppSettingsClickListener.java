/*
 * Restores a backup from the given file, closes the dialog and then opens the system application
 * settings screen. The static MainTabsActivity.finishOnLeave flag is cleared before the new screen
 * starts.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class AppSettingsClickListener implements View.OnClickListener {
	final MainTabsActivity activity;
	private final File file;
	private final Dialog dialog;
	private final Context context;

	AppSettingsClickListener(MainTabsActivity activity, Context context, File file, Dialog dialog) {
		this.activity = activity;
		this.context = context;
		this.file = file;
		this.dialog = dialog;
	}

	public void onClick(View v) 
	{
		BackupManager.restoreBackup(context, file.getAbsoluteFile());
        dialog.dismiss();
        // Cleared before startActivity, so the flag is already false when this activity is left
        // for the settings screen.
        MainTabsActivity.finishOnLeave = false;
        Uri.parse("cz.sellevik.SmartVolumeControl");
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_SETTINGS);
        activity.startActivity(intent);
	}
}
