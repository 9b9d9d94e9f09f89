/*
 * Closes the tutorial dialog and stores false under "pref_apps_tutor_enabled", so onCreate skips
 * showTutorial from then on.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class TutorialDismissListener implements View.OnClickListener {
	
	final AppPickerListActivity activity;
	private final Dialog dialog;
	
	TutorialDismissListener(AppPickerListActivity activity, Dialog dialog) { 
		this.activity = activity; 
		this.dialog  = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		//ulozeni nastaveni, aby se dalsi krat jiz nezobrazoval tutorial
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppPickerListActivity.instance).edit();
        editor.putBoolean("pref_apps_tutor_enabled", false);
        // commit() writes synchronously before the click handler returns.
        editor.commit();
	}

}
