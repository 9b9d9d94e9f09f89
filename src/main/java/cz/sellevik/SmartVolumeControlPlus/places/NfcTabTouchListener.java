/*
 * Consumes every touch while the NFC toggle is checked, so tapping the active tab cannot uncheck
 * it.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

import android.view.MotionEvent;
import android.view.View;

class NfcTabTouchListener implements View.OnTouchListener {
	
	final PlacesActivity activity;

	NfcTabTouchListener(PlacesActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return activity.nfcToggle.isChecked();
	}

}
