/*
 * Does all its work in onCreate and then stops itself, so each start that creates the service does
 * one toggle. The code uses the stored prefix, which defaults to "21"; when cancelling with the
 * disable option on, pref_forwarding_prefix_disable replaces it. The three forwarding widgets are
 * refreshed whether or not a call was started.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Tap target of the call-forwarding toggle: dials the MMI code that cancels forwarding when
 * pref_call_forwarding_on is set, else the one that forwards to pref_call_forwarding_number, with
 * the codes Profile uses. The state is stored only once the dialler has started.
 */
public class CallForwardingToggleService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean on = prefs.getBoolean("pref_call_forwarding_on", false);
		String number = prefs.getString("pref_call_forwarding_number", null);
		String prefix = prefs.getString("pref_forwarding_prefix", "21");
		boolean oneStar = prefs.getBoolean("pref_forwarding_one_star_enabled", false);

		String code = null;
		if (on) {
			if (prefs.getBoolean("pref_forwarding_prefix_disable_enabled", false)) {
				prefix = prefs.getString("pref_forwarding_prefix_disable", prefix);
			}
			// Example with prefix 21: cancelling dials ##21#, or *21 with the one-star option.
			// Forwarding to 123 dials **21*123#, or *21123.
			code = oneStar ? "*" + prefix : "##" + prefix + "#";
		} else if (number != null && number.length() > 0) {
			code = oneStar ? "*" + prefix + number : "**" + prefix + "*" + number + "#";
		}
		// Without a number there is nothing to forward to.
		if (code != null) {
			Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", code, "#"));
			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(call);
				// Flips only after startActivity returns, so a missing dialler leaves the stored
				// state as it was.
				prefs.edit().putBoolean("pref_call_forwarding_on", !on).commit();
			} catch (ActivityNotFoundException ex) {
			}
		}

		Widget4x4BigControllerProvider.updateWidgets(this);
		Widget4x1CallForwardingToggleProvider.refresh(this);
		Widget1x1CallForwardingToggleProvider.updateWidgets(this);
		stopSelf();
	}
}
