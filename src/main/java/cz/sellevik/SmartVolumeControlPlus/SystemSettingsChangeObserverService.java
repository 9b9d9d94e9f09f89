/*
 * Registers a SettingsChangeObserver on Settings.System and a RingerModeChangeReceiver for its
 * whole lifetime, and publishes itself as serviceContext for VolumeSettingsSyncThread. Each
 * registration in onCreate is paired with its removal in onDestroy. onBind returns null, so the
 * service can only be started, never bound.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

/**
 * Long-running watcher: SettingsChangeObserver reacts to every Settings.System change (volume lock,
 * backups, widget refresh), and a ringer-mode receiver offers the raise-volume dialog after a
 * silence the user made.
 */
public class SystemSettingsChangeObserverService extends Service {

	/**
	 * Context read by VolumeSettingsSyncThread; set once the service is created.
	 */
	static Context serviceContext = null;

	private SettingsChangeObserver observer;

	private RingerModeChangeReceiver ringerModeReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceContext = this;
		// The Handler is created on the main thread, so the observer's onChange callbacks are
		// delivered there.
		observer = new SettingsChangeObserver(this, new Handler());
		// Descendants included, as VolumeFragment registers its observer.
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
		// Ringer-mode broadcasts reach only receivers registered at runtime.
		ringerModeReceiver = new RingerModeChangeReceiver();
		registerReceiver(ringerModeReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
	}

	@Override
	public void onDestroy() {
		// Both were registered in onCreate; leaving either registered after destruction would leak
		// this service.
		getContentResolver().unregisterContentObserver(observer);
		unregisterReceiver(ringerModeReceiver);
		super.onDestroy();
	}
}
