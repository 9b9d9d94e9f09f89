/*
 * Consumes every touch while the GPS toggle is checked, so tapping the active tab cannot uncheck
 * it.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

import android.view.MotionEvent;
import android.view.View;

class GpsTabTouchListener implements View.OnTouchListener {

	final PlacesActivity activity;

	GpsTabTouchListener(PlacesActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return activity.gpsToggle.isChecked();
	}

}
