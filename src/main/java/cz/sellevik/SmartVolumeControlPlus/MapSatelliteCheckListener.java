/*
 * The satellite check box drives the activity's map view directly: checked shows satellite
 * imagery, unchecked the plain map, and no state is kept here.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

/**
 * Switches the full-screen map between satellite and map view.
 */
class MapSatelliteCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileLocationMapActivity activity;

	MapSatelliteCheckListener(ProfileLocationMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.map.setSatellite(isChecked);
	}
}
