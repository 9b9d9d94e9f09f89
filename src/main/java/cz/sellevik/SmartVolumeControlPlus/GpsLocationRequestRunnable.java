/*
 * Starts one location request for the profiles service on the handler's thread. It chooses the
 * source from the useGps, useNetwork and useNetworkWifi flags and from the device's GPS feature.
 * When none of these branches applies, nothing is requested and no timer is set.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import java.util.Timer;

class GpsLocationRequestRunnable implements Runnable {
    final GpsLocationTimerTask task;

    GpsLocationRequestRunnable(GpsLocationTimerTask task) {
        this.task = task;
    }

    public void run() {
        PackageManager packageManager = task.service.context.getPackageManager();
        if (task.service.useGps && packageManager.hasSystemFeature("android.hardware.location.gps")) {
            // With network also enabled, a network task is scheduled 20 seconds out;
            // GpsLocationListener cancels that timer if a GPS fix arrives first.
            if (task.service.useNetwork) {
                if (task.service.timer != null) {
                    task.service.timer.cancel();
                }
                task.service.timer = new Timer();
                task.service.timer.schedule(task.service.createNetworkTask(), 20000L);
            }
            task.service.locationManager.requestLocationUpdates("gps", 1000L, 0.0F, task.service.gpsListener);
        } else if (task.service.useNetwork) {
            if (task.service.useNetworkWifi) {
                WifiManager wifiManager = (WifiManager)task.service.getSystemService("wifi");
                // Records whether Wi-Fi was already on, so WifiLocationListener switches it back
                // off only when this code turned it on.
                task.service.wifiWasEnabled = wifiManager.isWifiEnabled();
                wifiManager.setWifiEnabled(true);
                if (task.service.timer != null) {
                    task.service.timer.cancel();
                }
                task.service.timer = new Timer();
                // No updates are requested here; the Wi-Fi task runs after 10 seconds instead.
                task.service.timer.schedule(task.service.createWifiTask(), 10000L);
                return;
            }
            task.service.locationManager.requestLocationUpdates("network", 1000L, 0.0F, task.service.networkListener);
        }
    }
}
