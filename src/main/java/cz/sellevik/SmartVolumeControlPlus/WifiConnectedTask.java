/*
 * Waits 5 seconds and then checks whether Wi-Fi is connected. If it is not, it applies the given
 * profile through the receiver and saves the SSID and profile name as the last Wi-Fi profile. It
 * also sets the receiver's shared static wifiAutoSwitched flag, which a waiting
 * WifiProfileSaveTask polls to cancel its own profile change.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

/**
 * Task applying profile for wifi when it is not connected after a delay
 *
 */
class WifiConnectedTask implements Runnable {
	
	final WifiConnectionBroadcastReceiver receiver;
	
	private final Context context;
	
	private final Profile profile;
	
	private final SharedPreferences.Editor editor;
	
	private final String ssid;
	
	WifiConnectedTask(WifiConnectionBroadcastReceiver receiver, Context context, Profile profile, SharedPreferences.Editor editor, String ssid) {
		this.receiver = receiver;
		this.context = context;
		this.profile = profile;
		this.editor = editor;
		this.ssid = ssid;
	}

	
	@Override
	public void run() {
		// Looper.prepare throws if the thread already has a looper, so this must run on a fresh
		// thread that does not have one.
		Looper.prepare();
		try {
			// An interruption only shortens the wait; the connection check still runs.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
		ConnectivityManager myCM = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo myNWI = myCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (!myNWI.isConnected()) {
			// Set before the profile is applied, so a WifiProfileSaveTask polling every 100 ms can
			// see it and stop without applying its profile.
			WifiConnectionBroadcastReceiver.wifiAutoSwitched = true;
			receiver.applyProfile(context, profile, true);
			editor.putString("wifi_last_wifi", ssid);
			editor.putString("wifi_last_profile",
					profile.profileName);
			// The caller's editor is committed here, so any other pending edits in it are saved as
			// well.
			editor.commit();
		}
	}

}
