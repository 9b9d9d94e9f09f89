/*
 * Consumes a D-pad center press while the GPS toggle is checked, so the active tab cannot be
 * unchecked from the keypad.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

import android.view.KeyEvent;
import android.view.View;

class GpsTabKeyListener implements View.OnKeyListener {

	final PlacesActivity activity;

	GpsTabKeyListener(PlacesActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent ev) {

		return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				&& activity.gpsToggle.isChecked();
	}

}
