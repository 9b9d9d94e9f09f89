/*
 * Takes one location fix for the profiles service and switches Wi-Fi back off when the service had
 * turned it on. It then schedules the next request and passes the fix to handleLocation.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.Location;
import android.location.LocationListener;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.Timer;

class WifiLocationListener implements LocationListener {
    final GPSProfilesService service;

    WifiLocationListener(GPSProfilesService service) {
        this.service = service;
    }

    public void onLocationChanged(Location location) {
        service.locationManager.removeUpdates(this);
        if (service.timer != null) {
            service.timer.cancel();
        }
        // wifiWasEnabled holds the state recorded before Wi-Fi was switched on for the request, so
        // a Wi-Fi the user already had on stays on.
        if (service.useNetworkWifi && !service.wifiWasEnabled)
          ((WifiManager)service.getSystemService("wifi")).setWifiEnabled(false);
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
