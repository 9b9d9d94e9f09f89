/*
 * Feeds location fixes into SpeedVolumeService. Location reports speed in metres per second, so
 * each fix's speed is converted to km/h with VolumeUtils.msToKmh before it goes to onSpeedChanged.
 * If the provider is switched off, a long toast is shown and the service stops itself. Enable and
 * status events are ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

class GpsLocationListener2 implements LocationListener {

	final SpeedVolumeService svc;

	GpsLocationListener2(SpeedVolumeService svc) {
		this.svc = svc;
	}

	@Override
	public void onLocationChanged(Location location) {
		float ms = location.getSpeed();
		this.svc.onSpeedChanged(VolumeUtils.msToKmh(ms));
	}

	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(this.svc, R.string.speed_volume_stop_on_gps_disabled_msg, Toast.LENGTH_LONG).show();
		this.svc.stopSelf();
	}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
