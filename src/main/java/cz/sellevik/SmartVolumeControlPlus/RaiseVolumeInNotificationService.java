/*
 * A started, unbound service that reads the scheduled raise time from preferences. It stops itself
 * at once when the time is -1. Otherwise it runs a WorkerRunnable on its own thread, which
 * onDestroy interrupts.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class RaiseVolumeInNotificationService extends Service {

	Thread worker = null;
	
	long raiseTime;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// read scheduled raise time
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		raiseTime = prefs.getLong("pref_raise_volume_in_time", -1);
		if (raiseTime == -1) {
			stopSelf();
		} else {
			startWorker();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// worker stays null when onCreate stopped the service straight away.
		if (worker != null) worker.interrupt();
		raiseTime = -1;
	}

	private void startWorker() {
		worker = new Thread(new WorkerRunnable(this));
		worker.start();
	}
}
