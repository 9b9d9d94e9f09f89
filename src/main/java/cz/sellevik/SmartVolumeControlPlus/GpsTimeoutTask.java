/*
 * Fires on the Timer thread and moves its work onto the service handler by posting a
 * LocationRestarter.
 */
package cz.sellevik.SmartVolumeControlPlus;

import java.util.TimerTask;

class GpsTimeoutTask extends TimerTask {
    final GPSProfilesService service;

    GpsTimeoutTask(GPSProfilesService service) {
        this.service = service;
    }

    public void run() {
        service.handler.post(new LocationRestarter(this));
    }
}
