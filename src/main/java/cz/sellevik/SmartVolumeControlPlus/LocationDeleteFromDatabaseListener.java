/*
 * Deletes the edited location's row, then finishes ProfileLocationAddMapActivity with RESULT_OK
 * and the edit extras so the caller can update its list.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Confirms deleting the edited location from the database. Like a removal from the profile, the
 * result carries the edit ids but no "extra_location", so a profile editor drops the row too.
 */
class LocationDeleteFromDatabaseListener implements DialogInterface.OnClickListener {

	final LocationDeleteListener parent;

	LocationDeleteFromDatabaseListener(LocationDeleteListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProfileLocationAddMapActivity activity = parent.activity;
		// deleteLocations takes a list, so the single id is wrapped in one.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(activity.editLocation.profileId);
		try {
			ProfileDatabase.deleteLocations(activity, ids);
		} catch (SQLiteException e) {
			Toast.makeText(activity, R.string.location_manager_delete_error_msg, Toast.LENGTH_SHORT).show();
			// On a database error the toast shows and the activity stays open with no result set.
			return;
		}
		Intent data = new Intent();
		data.putExtra("intent_edit_location_id", activity.editLocation.profileId);
		data.putExtra("intent_edit_location_pos", activity.editPosition);
		data.putExtra("intent_edit_location_profile_id", activity.editProfileId);
		// The result is set before finish, so the caller receives it with these extras.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
