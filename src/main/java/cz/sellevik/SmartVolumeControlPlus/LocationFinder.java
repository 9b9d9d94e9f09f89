/*
 * Looks up the device location by trying GPS first, then the network provider, then the newest
 * cached fix. start checks which providers are enabled, requests updates from the first available
 * one, shows progress text in the status view and arms a timeout of 15 s for GPS or 10 s for
 * network. The timeout tasks read this object's package fields from the UI thread: a GPS timeout
 * falls back to network, and a network timeout falls back to the last known fix. stop cancels the
 * timer and unregisters the listener.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.TextView;

import java.util.TimerTask;

public class LocationFinder {

	LocationCallback callback;
	Context context ;
	Activity activity;
	TextView statusView;
	/**
	 * Obtained lazily by start or findLastKnownLocation and reused by later calls.
	 */
	LocationManager locationManager = null;
	/**
	 * Replaced by a new Timer each time a search phase is armed. stop cancels whichever Timer is
	 * current.
	 */
	java.util.Timer searchTimer = null;
	private boolean gpsEnabled;
	boolean networkEnabled;

	LocationListener locationListener = new FinderLocationListener(
			this);

	/**
	 * Package-visible so the GPS timeout can schedule it after switching to network. Each
	 * TimerTask can be scheduled only once, so one LocationFinder serves a single search.
	 */
	TimerTask networkTimeoutTask = new NetworkTimeoutTask(this);

	private TimerTask gpsTimeoutTask = new GpsTimeoutTask2(this);

	public void start(Context context, Activity activity, TextView statusView,
			LocationCallback callback) {
		this.callback = callback;
		this.context = context;
		this.activity = activity;
		this.statusView = statusView;

		if (locationManager == null) {
			locationManager = (LocationManager) this.context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		gpsEnabled = false;
		networkEnabled = false;

		// If a provider check throws, the provider is simply treated as disabled.
		try {
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}

		try {
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// if both providers are off, use the last known
		// location as fix and stop there, don't wait for update
		if (!gpsEnabled && !networkEnabled) {
			this.statusView
					.setText(this.activity.getString(R.string.location_last_search_msg));
			this.callback.onLocation(findLastKnownLocation(this.context));
		} else {
			// now we have access to something interesting
			// if GPS is enabled, try to grab GPS fix
			 if (gpsEnabled) {
				// A minimum time and distance of 0 ask for updates as often as the provider
				// delivers them.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, locationListener);

				this.statusView
						.setText(this.activity.getString(R.string.location_gps_search_msg));

				searchTimer = new java.util.Timer();
				searchTimer.schedule(gpsTimeoutTask, 15000); // wait 15 s max
			} else if (networkEnabled) {
				// if GPS is not enabled but network is, use it
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						locationListener);

				this.statusView
						.setText(this.activity.getString(R.string.location_network_search_msg));

				searchTimer = new java.util.Timer();
				searchTimer.schedule(networkTimeoutTask, 10000); // wait 10 s
																	// max
			}
		}
	}

	/**
	 * Cancelling the timer also drops any pending timeout. Removing the listener unregisters it
	 * from whichever provider it was on.
	 */
	public void stop() {
		if (searchTimer != null) {
			searchTimer.cancel();
		}

		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Returns the more recent of the cached GPS and network fixes, or whichever one exists, or
	 * null if neither does. Example: a GPS time of 1000 and a network time of 2000 give the
	 * network fix. Equal times also pick network, because the comparison is strict.
	 */
	public Location findLastKnownLocation(Context c) {
		// Lets this method work even when start has not run, using the given context.
		if (locationManager == null) {
			locationManager = (LocationManager) c
					.getSystemService(Context.LOCATION_SERVICE);

			if (locationManager == null) {
				return null;
			}
		}

		Location result = null;

		Location gps_loc = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location net_loc = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (gps_loc != null && net_loc != null) {
			if (gps_loc.getTime() > net_loc.getTime()) {
				result = gps_loc;
			} else {
				result = net_loc;
			}
		} else if (gps_loc != null) {
			result = gps_loc;
		} else if (net_loc != null) {
			result = net_loc;
		}

		return result;
	}
}
