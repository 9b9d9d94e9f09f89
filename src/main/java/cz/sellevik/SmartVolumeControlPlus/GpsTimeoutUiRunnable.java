/*
 * Runs on the UI thread after the GPS search times out. It moves on to a 10 s network search when
 * that provider is enabled. Otherwise it reports the newest cached fix, which may be null.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.LocationManager;

class GpsTimeoutUiRunnable implements Runnable {

	final GpsTimeoutTask2 task;

	GpsTimeoutUiRunnable(GpsTimeoutTask2 task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Stops GPS updates and cancels the current timer before switching providers.
		task.finder.stop();

		if (task.finder.networkEnabled) {
			// now try to grab a network fix
			task.finder.statusView
					.setText(task.finder.activity
							.getString(R.string.location_network_search_msg));

			task.finder.locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0,
					task.finder.locationListener);

			// A new Timer is required because stop() cancelled the previous one, and a cancelled
			// java.util.Timer cannot schedule again.
			task.finder.searchTimer = new java.util.Timer();
			task.finder.searchTimer.schedule(task.finder.networkTimeoutTask, 10000); // wait 10 s max
		} else {
			// resort to the last known fix
			task.finder.statusView
					.setText(task.finder.activity
							.getString(R.string.location_last_search_msg));
			task.finder.callback.onLocation(task.finder
					.findLastKnownLocation(task.finder.context));
		}
	}
}
