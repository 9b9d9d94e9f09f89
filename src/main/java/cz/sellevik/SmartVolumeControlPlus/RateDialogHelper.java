/*
 * Decides when to show the app rating dialog, using counters kept in the private apprater
 * preferences. recordLaunch and recordProfileChange only raise the counters. onAppLaunch also
 * checks them and shows the dialog once launches reach 100, profile changes reach 30, or the wait
 * since first launch has passed. Once dontshowagain is true, each public method returns without
 * touching the preferences.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class RateDialogHelper {
	/**
	 * Holds the dialog from the latest showRatePrompt call; each call replaces it.
	 */
	static Dialog rateDialog;
	/**
	 * Cached copy of time_until_prompt, refreshed on each onAppLaunch or recordLaunch that gets
	 * past the dontshowagain check.
	 */
	private static long timeUntilPrompt;

	public static void onAppLaunch(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs.edit();
			// recordLaunch adds to the same counter, so button clicks also move it toward 100.
			long launchCount = prefs.getLong("launch_count", 0L) + 1L;
			editor.putLong("launch_count", launchCount);
			Long dateFirstLaunch = Long.valueOf(prefs.getLong("date_firstlaunch", 0L));
			if (dateFirstLaunch.longValue() == 0L) {
				dateFirstLaunch = Long.valueOf(System.currentTimeMillis());
				editor.putLong("date_firstlaunch", dateFirstLaunch.longValue());
				// one week in milliseconds
				editor.putLong("time_until_prompt", 604800000L);
			}
			editor.commit();
			// Read after commit, so on a first launch it returns the week just stored.
			timeUntilPrompt = prefs.getLong("time_until_prompt", 604800000L);
			editor.commit();
			int profileChanges = prefs.getInt("profile_changes_until_prompt", 0);
			// Either count alone is enough: 12 launches with 30 profile changes still shows the
			// dialog.
			if ((launchCount >= 100L) || (profileChanges >= 30)) {
				showRatePrompt(mContext, editor);
			// Otherwise prompts once the wait since first launch has passed.
			} else if (System.currentTimeMillis() >= (dateFirstLaunch.longValue() + timeUntilPrompt)) {
				showRatePrompt(mContext, editor);
			}
		}
	}

	/**
	 * Same bookkeeping as onAppLaunch with no threshold checks, so a click adds to the launch
	 * count but a prompt can follow only on a later onAppLaunch.
	 */
	public static void recordLaunch(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs.edit();
			long launchCount = prefs.getLong("launch_count", 0L) + 1L;
			editor.putLong("launch_count", launchCount);
			Long dateFirstLaunch = Long.valueOf(prefs.getLong("date_firstlaunch", 0L));
			if (dateFirstLaunch.longValue() == 0L) {
				dateFirstLaunch = Long.valueOf(System.currentTimeMillis());
				editor.putLong("date_firstlaunch", dateFirstLaunch.longValue());
				editor.putLong("time_until_prompt", 604800000L);
			}
			editor.commit();
			timeUntilPrompt = prefs.getLong("time_until_prompt", 604800000L);
			editor.commit();
		}
	}

	/**
	 * Adds one to profile_changes_until_prompt, which onAppLaunch compares with 30.
	 */
	public static void recordProfileChange(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs.edit();
			int profileChanges = prefs.getInt("profile_changes_until_prompt", 0) + 1;
			editor.putInt("profile_changes_until_prompt", profileChanges);
			editor.commit();
		}
	}

	/**
	 * Builds a new dialog on each call and gives the editor from onAppLaunch to all three button
	 * listeners.
	 */
	private static void showRatePrompt(Context mContext, SharedPreferences.Editor editor) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		LinearLayout rateLayout = (LinearLayout) layoutInflater.inflate(R.layout.rate_layout, null);
		rateDialog = new Dialog(mContext, R.style.CustomDialog);
		// Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
		rateDialog.requestWindowFeature(1);
		rateDialog.setContentView(rateLayout);
		LinearLayout rateButton = (LinearLayout) rateLayout.findViewById(R.id.rate_rate_btn);
		LinearLayout noButton = (LinearLayout) rateLayout.findViewById(R.id.rate_no_btn);
		LinearLayout laterButton = (LinearLayout) rateLayout.findViewById(R.id.rate_later_btn);
		rateButton.setOnClickListener(new RateAppListener(editor, mContext));
		laterButton.setOnClickListener(new LaterClickListener(editor));
		noButton.setOnClickListener(new NoThanksClickListener(editor));
		rateDialog.show();
	}
}
