/*
 * Keeps an UnplugReceiver registered for ACTION_HEADSET_PLUG from onCreate to onDestroy; the
 * receiver is given this service.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Puts back the volumes saved under pref_current_* when wired headphones are unplugged (see
 * VolumeRestoreRunnable). Started while HeadphonesService is not running.
 */
public class HeadphonesUnplugService extends Service {

	private UnplugReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The plug broadcast reaches only receivers registered at runtime.
		receiver = new UnplugReceiver(this);
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	public void onDestroy() {
		// A receiver must be unregistered before its service is destroyed, or Android reports it
		// as leaked.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
