/*
 * Runs whenever the profile welcome dialog is dismissed, including after a back-press cancel. It
 * commits pref_profile_welcome_enabled = false, so MainPagerAdapter no longer shows that dialog
 * when page 2 is selected.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class ProfileWelcomeDismissListener implements DialogInterface.OnDismissListener {
	final MainPagerAdapter pagerAdapter;
	private final Context context;

	ProfileWelcomeDismissListener(MainPagerAdapter pagerAdapter, Context context) {
		this.pagerAdapter = pagerAdapter;
		this.context = context;
	}

	public void onDismiss(DialogInterface dialogInterface) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("pref_profile_welcome_enabled", false);
		editor.commit();
	}
}
