/*
 * Forwards each change of the satellite checkbox straight to the activity's map: checked shows
 * satellite imagery, unchecked the plain map.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

/**
 * Switches the add/edit map between satellite and map view.
 */
class SatelliteCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileLocationAddMapActivity activity;

	SatelliteCheckListener(ProfileLocationAddMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.map.setSatellite(isChecked);
	}
}
