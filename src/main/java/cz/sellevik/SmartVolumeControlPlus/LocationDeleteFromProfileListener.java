/*
 * Positive button of the remove-from-profile confirmation. It finishes the map activity with
 * RESULT_OK and only the edit extras: the edited location's profileId, its list position and
 * editProfileId. No location is attached.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class LocationDeleteFromProfileListener implements DialogInterface.OnClickListener {
	
	final LocationDeleteListener parent;
	
	LocationDeleteFromProfileListener(LocationDeleteListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent data = new Intent();
		// The id key carries editLocation.profileId, which is the same value the save handler puts
		// under this key.
		data.putExtra("intent_edit_location_id", parent.activity.editLocation.profileId);
		data.putExtra("intent_edit_location_pos", parent.activity.editPosition);
		data.putExtra("intent_edit_location_profile_id", parent.activity.editProfileId);
		parent.activity.setResult(Activity.RESULT_OK, data);			
		// Terminate activity
		parent.activity.finish();
	}
	
}
