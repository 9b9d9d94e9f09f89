/*
 * Runs on the service's Timer thread and only posts a GpsLocationRequestRunnable to the service
 * handler, so location requests are made on the handler's thread.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.util.Log;

import java.util.TimerTask;

class GpsLocationTimerTask extends TimerTask {
    final GPSProfilesService service;

    GpsLocationTimerTask(GPSProfilesService service) {
        this.service = service;
    }

    public void run() {
        Log.i("GPS", "ZJISTIT POLOHU!!!!");
        service.handler.post(new GpsLocationRequestRunnable(this));
    }
}
