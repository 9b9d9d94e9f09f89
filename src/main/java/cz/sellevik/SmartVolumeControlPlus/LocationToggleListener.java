/*
 * Handles a location's toggle by first storing the new state on the ProfileLocation. Switching on
 * is rejected when showOverlapWarningIfAny reports an overlap. Otherwise the location is saved
 * under the profile's id, and unchecking never runs the overlap check.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.database.sqlite.SQLiteException;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * Saves location info to the database after user toggles activation of location.
 */
class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
	final LocationListAdapter adapter;
	private final Profile group;
	private final ProfileLocation location;

	LocationToggleListener(LocationListAdapter adapter, ProfileLocation location, Profile group) {
		this.adapter = adapter;
		this.location = location;
		this.group = group;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		location.active = isChecked;
		if (isChecked && ProfileLocation.showOverlapWarningIfAny(adapter.context, group, location, true)) {
			// setChecked(false) fires this listener again with false, which takes the save branch,
			// so the rejected location ends up stored as inactive.
			buttonView.setChecked(false);
			location.active = false;
		} else {
			try {
				ProfileDatabase.saveLocation(adapter.context, location, group.profileId);
				if (VolumeUtils.hasMultipleLocationMatches(adapter.context)) {
					VolumeUtils.showElsewhereWarning(adapter.context);
				}
			} catch (SQLiteException ex) {
				Toast.makeText(adapter.context, R.string.location_overview_save_error_msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
