/*
 * Receives the result of a location search; the location passed in can be null.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.Location;

public interface LocationCallback {

	void onLocation(Location loc);
}
