/*
 * When the NFC toggle becomes checked, selectTab(2) unchecks the other tab toggles and page 2 is
 * shown; unchecking does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

import android.widget.CompoundButton;

class NfcTabCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final PlacesActivity activity;

	NfcTabCheckedListener(PlacesActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {

		if (checked) {
			activity.selectTab(2);
			activity.pager.setCurrentItem(2);
		}

	}

}
