/*
 * Runs whenever the volume welcome dialog is dismissed, including after a back-press cancel. It
 * commits pref_volume_welcome_enabled = false, so MainPagerAdapter no longer shows that dialog
 * when page 1 is selected.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class VolumeWelcomeDismissListener implements DialogInterface.OnDismissListener {
	final MainPagerAdapter pagerAdapter;
	private final Context context;

	VolumeWelcomeDismissListener(MainPagerAdapter pagerAdapter, Context context) {
		this.pagerAdapter = pagerAdapter;
		this.context = context;
	}

	public void onDismiss(DialogInterface dialogInterface) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("pref_volume_welcome_enabled", false);
		editor.commit();
	}
}
