/*
 * Starts network-provider location updates for the timer task's service, at a 1000 ms interval
 * with no minimum distance, delivered to the service's networkListener.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.LocationManager;

class LocationRequestRunnable implements Runnable {
	final LocationTimerTask	timerTask;

	LocationRequestRunnable(LocationTimerTask task) {
		timerTask = task;
	}

	@Override
	public void run() {
		timerTask.service.locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER,
				1000,
				0,
				timerTask.service.networkListener);
	}
}
