/*
 * Stops GPS updates for the service, then either turns Wi-Fi on and schedules the service's Wi-Fi
 * task ten seconds later, or, when useNetworkWifi is off, starts network location updates straight
 * away.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import java.util.Timer;

class LocationRestarter implements Runnable {
	final GpsTimeoutTask gpsHolder;

	LocationRestarter(GpsTimeoutTask gpsTask) {
		gpsHolder = gpsTask;
	}

	// provede pokus o aktivaci sitove polohy kvuli updatovani wifi seznamu
	@Override
	public void run() {
		// vypnuti GPS
		gpsHolder.service.locationManager.removeUpdates(gpsHolder.service.gpsListener);

		if (gpsHolder.service.useNetworkWifi) {
			WifiManager wifiManager = (WifiManager) gpsHolder.service.getSystemService(Context.WIFI_SERVICE);
			// The Wi-Fi state from before this call is stored on the service ahead of enabling it.
			gpsHolder.service.wifiWasEnabled = wifiManager.isWifiEnabled();
			try {
				wifiManager.setWifiEnabled(true);
			} catch (Exception e) {
			}
			// Cancelling the previous timer drops any task still pending on it before the new
			// timer replaces it.
			if (gpsHolder.service.timer != null)
				gpsHolder.service.timer.cancel();
			gpsHolder.service.timer = new Timer();
			gpsHolder.service.timer.schedule(gpsHolder.service.createWifiTask(), 10000);
		} else {
			gpsHolder.service.locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER,
					1000,
					0,
					gpsHolder.service.networkListener);
		}
	}
}
