/*
 * Consumes a D-pad center press while the NFC toggle is checked, so the active tab cannot be
 * unchecked from the keypad.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

import android.view.KeyEvent;
import android.view.View;

class NfcTabKeyListener implements View.OnKeyListener {

	final PlacesActivity activity;

	NfcTabKeyListener(PlacesActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent ev) {
		return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				&& activity.nfcToggle.isChecked();
	}

}
