package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1BtProfilesToggleProvider;

/**
 * This is a one-shot service. Each run flips "pref_bt_service_enable", updates the 1x1 widget to
 * match, and stops itself.
 */
public class BTProfilesToggleService extends Service {

	/**
	 * Binding is not supported.
	 */
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	/**
	 * On start service, call super. Service is stopped at the end of onCreate.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// All the work is done in onCreate. A start request while an instance is still alive does
		// not toggle again.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * During service creation, get shared preferences and toggle its values
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEditor = mPreferences.edit();

		// A missing key reads as true (on), as the widget and BTConnectionBroadcastReceiver read it,
		// so the first run turns the setting off.
		if (mPreferences.getBoolean("pref_bt_service_enable", true) == false) {
			mEditor.putBoolean("pref_bt_service_enable", true);
			// commit writes synchronously, so the value is already stored when the widget is
			// updated.
			mEditor.commit();
			Widget1x1BtProfilesToggleProvider.updateState(this, true);
			Log.e("SVC", "bt on");
		}
		else {
			mEditor.putBoolean("pref_bt_service_enable", false);
			mEditor.commit();
			Widget1x1BtProfilesToggleProvider.updateState(this, false);
			Log.e("SVC", "bt off");
		}

		// Stopping here means the next start creates a new instance, which toggles the setting
		// again.
		stopSelf();
	}

}
