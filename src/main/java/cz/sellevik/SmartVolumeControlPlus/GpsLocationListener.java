/*
 * Takes a single GPS fix for the profiles service, schedules the next location request and passes
 * the fix on to handleLocation.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Timer;

class GpsLocationListener implements LocationListener {
    final GPSProfilesService service;

    GpsLocationListener(GPSProfilesService service) {
        this.service = service;
    }

    public void onLocationChanged(Location location) {
        // Unregistering first limits each request to one fix. The cancelled timer may still hold
        // the pending network task, and a cancelled Timer cannot be scheduled again, so a new one
        // is created.
        service.locationManager.removeUpdates(this);
        if (service.timer != null) {
            service.timer.cancel();
        }
        service.timer = new Timer();
        service.timer.schedule(service.createGpsTask(), service.frequencyMs);
        service.handleLocation(location);
    }

    public void onProviderDisabled(String s) {
    }

    public void onProviderEnabled(String s) {
    }

    public void onStatusChanged(String s, int i, Bundle bundle) {
    }
}
