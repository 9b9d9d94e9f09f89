/*
 * Runs the speed volume while started: onCreate reads the active preset's values from preferences
 * once, then either sends the user to GPSCheckActivity and stops when GPS is off, or registers
 * GpsLocationListener2 for GPS fixes. The listener feeds onSpeedChanged, which maps the speed to a
 * percentage and hands it to setVolume for each chosen stream. onDestroy unregisters the listener
 * and updates the widget toggles.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetUpdater;

/**
 * Speed volume: GpsLocationListener2 feeds the GPS speed in km/h, and the ring and/or media volume
 * follows it between the active preset's limits (pref_volume_min/max in percent of the stream
 * maximum over pref_speed_min/max in km/h).
 */
public class SpeedVolumeService extends Service {

	private LocationManager locationManager;

	private GpsLocationListener2 listener;

	/**
	 * Read only in onCreate, so preset changes take effect when the service is started again.
	 */
	private int volumeMin, volumeMax, speedMin, speedMax, threshold;

	private boolean ringerOpt, mediaOpt;

	/**
	 * Speed of the last volume change; -1 before the first fix.
	 */
	private double lastSpeed = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		volumeMin = prefs.getInt("pref_volume_min", 0);
		volumeMax = prefs.getInt("pref_volume_max", 100);
		speedMin = prefs.getInt("pref_speed_min", 0);
		speedMax = prefs.getInt("pref_speed_max", 200);
		// -1 or 0 turns the threshold off, as onSpeedChanged checks threshold > 0.
		threshold = prefs.getInt("pref_speed_treshold", -1);
		ringerOpt = prefs.getBoolean("pref_ringer_opt", true);
		mediaOpt = prefs.getBoolean("pref_media_opt", true);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Speed needs GPS: ask the user to switch it on, and stop.
			Intent check = new Intent(this, GPSCheckActivity.class);
			check.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainTabsActivity.finishOnLeave = false;
			startActivity(check);
			// listener stays null on this path, which makes onDestroy skip removeUpdates and the
			// widget update.
			stopSelf();
			return;
		}
		listener = new GpsLocationListener2(this);
		// Fixes come at most every 1000 ms, with no minimum distance, so they keep arriving even
		// while standing still.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);

		// Also redraws the preset widgets.
		WidgetUpdater.applyToggleStates(this,
				VolumeUtils.isServiceRunning(this, HeadphonesService.class.getName()), true,
				VolumeUtils.isServiceRunning(this, GPSProfilesService.class.getName()));
	}

	@Override
	public void onDestroy() {
		if (listener != null) {
			locationManager.removeUpdates(listener);
			WidgetUpdater.applyToggleStates(this,
					VolumeUtils.isServiceRunning(this, HeadphonesService.class.getName()), false,
					VolumeUtils.isServiceRunning(this, GPSProfilesService.class.getName()));
		}
		super.onDestroy();
	}

	/**
	 * Below speedMin the volume is volumeMin, above speedMax volumeMax, linear in between. A change
	 * of less than pref_speed_treshold km/h since the last change is ignored (-1: none).
	 */
	final void onSpeedChanged(double kmh) {
		// Example with threshold 5: after a change at 40 km/h, a fix at 43 is ignored and one at
		// 46 is applied and becomes the new lastSpeed.
		if (lastSpeed != -1 && threshold > 0 && Math.abs(kmh - lastSpeed) < threshold) return;
		lastSpeed = kmh;

		double percent;
		// speedMax <= speedMin also keeps the division below from dividing by zero or a negative
		// span.
		if (kmh <= speedMin || speedMax <= speedMin) {
			percent = volumeMin;
		} else if (kmh >= speedMax) {
			percent = volumeMax;
		} else {
			// Example: volume 20 - 80 %, speed 30 - 90 km/h, and 60 km/h give 20 + 60 * 30 / 60 =
			// 50 %.
			percent = volumeMin + (volumeMax - volumeMin) * (kmh - speedMin) / (speedMax - speedMin);
		}

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (ringerOpt) setVolume(am, AudioManager.STREAM_RING, percent);
		if (mediaOpt) setVolume(am, AudioManager.STREAM_MUSIC, percent);
	}

	private void setVolume(AudioManager am, int stream, double percent) {
		// Example: a stream maximum of 15 at 50 % gives round(7.5) = 8.
		int level = (int) Math.round(am.getStreamMaxVolume(stream) * percent / 100);
		// An unchanged level returns early, so no lock flag is written for it.
		if (am.getStreamVolume(stream) == level) return;
		// Flag first, so a volume lock keeps this change (see VolumeSettingsSyncThread).
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("volume_lock_svc_change", true).commit();
		// Flags 0 set the volume with no on-screen panel and no sound.
		am.setStreamVolume(stream, level, 0);
	}
}
