/*
 * Flips a target service on or off each time it is started, then ends itself; subclasses only name
 * the target.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Widget tap target that turns a service on or off: stops it when it runs, starts it otherwise,
 * then stops itself. The target service pushes its new state to the widgets.
 */
abstract class ToggleService extends Service {

	abstract Class<? extends Service> target();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Once per instance, as in VolumeLockToggleService.
		Intent target = new Intent(this, target());
		// Running is judged by the target's class name among the running services.
		if (VolumeUtils.isServiceRunning(this, target().getName())) {
			stopService(target);
		} else {
			startService(target);
		}
		stopSelf();
	}
}
