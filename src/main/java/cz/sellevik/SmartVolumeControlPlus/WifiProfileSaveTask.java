/*
 * Waits for a possible automatic switch before saving a profile for a Wi-Fi network, using the
 * receiver's static switchPending and wifiAutoSwitched flags. It polls for up to about 5 seconds.
 * If another task sets wifiAutoSwitched during that time, it clears both flags and stops.
 * Otherwise it applies the profile through the receiver, stores the SSID and profile name as the
 * last Wi-Fi profile, and clears both flags.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;

import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;

class WifiProfileSaveTask implements Runnable {
	
	final WifiConnectionBroadcastReceiver receiver;
	
	private final Context context;
	
	private final Profile profile;
	
	private final SharedPreferences.Editor editor;
	
	private final WiFiItem item;
	
	WifiProfileSaveTask(WifiConnectionBroadcastReceiver receiver, Context context, Profile profile, SharedPreferences.Editor editor, WiFiItem item) {
		this.receiver = receiver;
		this.context = context;
		this.profile = profile;
		this.editor = editor;
		this.item = item;
	}

	@Override
	public void run() {
		// Cleared at the start, so a wifiAutoSwitched value left over from earlier cannot cancel
		// this run.
		WifiConnectionBroadcastReceiver.switchPending = true;
		WifiConnectionBroadcastReceiver.wifiAutoSwitched = false;
		
		// wait up to 5 seconds for an automatic switch before applying the profile
		int counter = 50;
		// 50 checks with a 100 ms sleep each give about 5 seconds; for example, if the flag is set
		// after 1.2 s, the task returns on the twelfth check.
		while (counter > 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			if (WifiConnectionBroadcastReceiver.wifiAutoSwitched) {
				WifiConnectionBroadcastReceiver.wifiAutoSwitched = false;
				WifiConnectionBroadcastReceiver.switchPending = false;
				return;
			}
			counter--;
		}
		
		// Reached only when no automatic switch was seen; false is passed here, while
		// WifiConnectedTask passes true.
		receiver.applyProfile(context, profile, false);
		editor.putString("wifi_last_wifi", item.ssid);
		editor.putString("wifi_last_profile",
				profile.profileName);
		editor.commit();

		// Both flags end up false whichever path is taken, so the next task starts from a clean
		// state.
		WifiConnectionBroadcastReceiver.wifiAutoSwitched = false;
		WifiConnectionBroadcastReceiver.switchPending = false;
	}

}
