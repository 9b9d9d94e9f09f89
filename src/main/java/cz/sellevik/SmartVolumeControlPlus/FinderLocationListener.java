/*
 * Receives location fixes for LocationFinder and acts on the first one; provider enable, disable
 * and status changes are ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes the first fix: the search stops and the fix goes to the finder's callback.
 */
class FinderLocationListener implements LocationListener {

	final LocationFinder finder;

	FinderLocationListener(LocationFinder finder) {
		this.finder = finder;
	}

	@Override
	public void onLocationChanged(Location location) {
		// stop is called before the callback, so the search is ended even if the callback throws.
		finder.stop();
		finder.callback.onLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
