/*
 * When the Wi-Fi toggle becomes checked, selectTab(1) unchecks the other tab toggles and page 1 is
 * shown; unchecking does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

import android.widget.CompoundButton;

class WifiTabCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final PlacesActivity activity;
	
	WifiTabCheckedListener(PlacesActivity activity) {
		this.activity = activity;
	}
	
	public void onCheckedChanged(CompoundButton button, boolean checked) {

		if (checked) {
			activity.selectTab(1);
			activity.pager.setCurrentItem(1);
		}

	}

}
