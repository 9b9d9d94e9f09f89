/*
 * Reacts to ringer-mode broadcasts: a switch to normal is ignored, a switch the app flagged as its
 * own only consumes the flag, and otherwise, if the prompt is enabled and no raise time is stored,
 * the raise-volume activity is launched in a new task.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

/**
 * Opens RaiseVolumeInActivity when the ringer goes silent or vibrate. A change the app made itself
 * has set pref_raise_volume_in_dont_show first; that change only clears the flag.
 */
class RingerModeChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The sticky state delivered on registration is no change.
		if (isInitialStickyBroadcast()) return;
		// A missing extra defaults to normal and so is ignored.
		int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
		if (mode == AudioManager.RINGER_MODE_NORMAL) return;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean("pref_raise_volume_in_dont_show", false)) {
			prefs.edit().putBoolean("pref_raise_volume_in_dont_show", false).commit();
			return;
		}
		// Off after "don't show again"; nothing new while a raise is already scheduled.
		if (!prefs.getBoolean("pref_raise_volume_in_enabled", true)
				|| prefs.getLong("pref_raise_volume_in_time", -1) != -1) return;

		MainTabsActivity.finishOnLeave = false;
		Intent dialogIntent = new Intent(context, RaiseVolumeInActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialogIntent);
	}
}
