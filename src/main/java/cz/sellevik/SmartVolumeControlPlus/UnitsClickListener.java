/*
 * Flips the radius unit, saves it and relabels the current radius.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.PreferenceManager;
import android.view.View;

/**
 * Switches the radius units between meters (0) and yards (1) and stores the choice.
 */
class UnitsClickListener implements View.OnClickListener {

	final ProfileLocationAddMapActivity activity;

	UnitsClickListener(ProfileLocationAddMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any value other than 0 becomes 0, so the field always ends as 0 or 1.
		activity.radiusUnits = activity.radiusUnits == 0 ? 1 : 0;
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putInt("pref_gps_profiles_radius_units", activity.radiusUnits).commit();
		// The seek bar keeps its position; only the label follows the new unit.
		activity.updateRadiusLabel(activity.radiusSeekBar.getProgress());
	}
}
