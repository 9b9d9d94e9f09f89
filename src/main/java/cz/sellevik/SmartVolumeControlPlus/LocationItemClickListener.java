/*
 * Opens the map editor for a tapped location row. It passes the location, its row index and the
 * editor's profile id as extras, and the fragment receives the result.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the map editor for the tapped row (request 12346). The "elsewhere" location cannot be
 * edited.
 */
class LocationItemClickListener implements View.OnClickListener {

	final LocationScheduleManager owner;

	LocationItemClickListener(LocationScheduleManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// The tapped view is the row itself; -1 means it is no longer among the manager's rows.
		int index = owner.indexOfView(view);
		if (index == -1) {
			return;
		}
		ProfileLocation location = (ProfileLocation) owner.locations.get(index);
		// Radius -2 marks the elsewhere location, which describe shows without coordinates.
		if (location.radius == -2) {
			Toast.makeText(owner.context, R.string.elsewhere_cant_be_edited_toast, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(owner.context, ProfileLocationAddMapActivity.class);
		intent.putExtra("intent_edit_location", location);
		intent.putExtra("intent_edit_location_pos", index);
		intent.putExtra("intent_edit_location_profile_id", owner.profileId);
		try {
			MainTabsActivity.finishOnLeave = false;
			owner.fragment.startActivityForResult(intent, 12346);
		} catch (Exception ex) {
			Toast.makeText(owner.context, R.string.maps_error, Toast.LENGTH_LONG).show();
		}
	}
}
