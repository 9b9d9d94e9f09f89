/*
 * Timer task that posts a LocationRequestRunnable to the service's handler, moving the location
 * request off the timer thread.
 */
package cz.sellevik.SmartVolumeControlPlus;

import java.util.TimerTask;

class LocationTimerTask extends TimerTask {

	final GPSProfilesService	service;

	LocationTimerTask(GPSProfilesService parentService) {
		service = parentService;
	}

	@Override
	public void run() {
		service.handler.post(new LocationRequestRunnable(this));
	}
}
