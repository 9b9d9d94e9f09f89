/*
 * OK handler of the profile welcome dialog. Dismissing the dialog also fires
 * ProfileWelcomeDismissListener, and this handler then commits pref_profile_welcome_enabled =
 * false itself, so the flag ends false whichever write comes last.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class ProfileWelcomeOkListener implements View.OnClickListener {
	final MainPagerAdapter pagerAdapter;
	private final Context context;
	private final Dialog dialog;

	ProfileWelcomeOkListener(MainPagerAdapter pagerAdapter, Dialog dialog, Context context) {
		this.pagerAdapter = pagerAdapter;
		this.dialog = dialog;
		this.context = context;
	}

	public void onClick(View v) {
		dialog.dismiss();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("pref_profile_welcome_enabled", false);
		editor.commit();
	}
}
