/*
 * Flips the pref_wifi_service_enable preference each time the service is created. It pushes the
 * new state to the 1x1 toggle widget and the 4x4 controller widget, then stops itself; binding
 * returns null and each start command only defers to the superclass.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import cz.sellevik.SmartVolumeControlPlus.Widget4x4BigControllerProvider;
import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1WifiProfilesToggleProvider;

public class WifiProfilesToggleService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// A missing key reads as true, so the first run switches the feature off: stored false
		// becomes true, and true or absent becomes false.
		if ( ! prefs.getBoolean("pref_wifi_service_enable", true) ) {
			editor.putBoolean("pref_wifi_service_enable", true);
			editor.commit();
			
			Widget1x1WifiProfilesToggleProvider.updateState(this, true);
			Widget4x4BigControllerProvider.updateWifiToggle(this, true);
			Log.e("SVC", "wifi on");
		}
		else {
			editor.putBoolean("pref_wifi_service_enable", false);
			editor.commit();
			
			Widget1x1WifiProfilesToggleProvider.updateState(this, false);
			Widget4x4BigControllerProvider.updateWifiToggle(this, false);
			Log.e("SVC", "wifi off");
		}
		// Stopping right away means the next start creates the service again and toggles once
		// more.
		stopSelf();
		
	}
	
}
