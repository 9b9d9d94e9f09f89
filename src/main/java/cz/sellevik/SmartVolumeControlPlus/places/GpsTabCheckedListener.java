/*
 * When the GPS toggle becomes checked, selectTab(0) unchecks the other tab toggles and page 0 is
 * shown; unchecking does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus.places;

import android.widget.CompoundButton;

class GpsTabCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final PlacesActivity activity;

	GpsTabCheckedListener(PlacesActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {

		if (checked) {
			activity.selectTab(0);
			activity.pager.setCurrentItem(0);
		}

	}

}
