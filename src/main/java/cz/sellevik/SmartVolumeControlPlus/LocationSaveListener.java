package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

class LocationSaveListener implements View.OnClickListener {
	
	final ProfileLocationAddMapActivity activity;

	LocationSaveListener(ProfileLocationAddMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Trim name first
		String trimmedName = activity.locationNameEdit.getText().toString().trim();
		// Names are checked after trimming, so whitespace-only input is rejected.
		if(trimmedName.equals("")) {
			Toast.makeText(activity, R.string.location_no_name_msg, Toast.LENGTH_SHORT).show();
		} else if(activity.findingProgress.getVisibility() == View.VISIBLE) {
			Toast.makeText(activity, R.string.location_not_yet_msg, Toast.LENGTH_SHORT).show();
		} else {
			// Stop searching for the position
			if(activity.locationTask != null) {
				// A still-running search is cancelled so it cannot move the map after the center
				// is read.
				if(activity.locationTask.getStatus() != AsyncTask.Status.FINISHED) {
					activity.locationTask.cancel(true);
				}
			}
			// Get center of the map
			GeoPoint center = activity.map.getMapCenter();
			// Create a location
			ProfileLocation newLocation = new ProfileLocation();
			// Set default properties
			if(activity.editLocation == null) {
				// A new location has no profile yet and starts active; an edited one keeps both
				// values.
				newLocation.profileId = -1;
				newLocation.active = true;
			} else {
				newLocation.profileId = activity.editLocation.profileId;
				newLocation.active = activity.editLocation.active;
			}
			// Set name
			newLocation.label = trimmedName;
			// Set latitude and longitude
			newLocation.latitude = (double) center.getLatitudeE6() / 1E6;
			newLocation.longitude = (double) center.getLongitudeE6() / 1E6;
			// Set radius
			newLocation.radius = activity.radiusSeekBar.getProgress();
			// Create new data with result
			Intent data = new Intent();
			// Put new location to data
			data.putExtra("extra_location", newLocation);
			// The edit ids are only sent when editing, so the caller can tell an edit from a new
			// location.
			if(activity.editLocation != null) {
				data.putExtra("intent_edit_location_id", newLocation.profileId);
				data.putExtra("intent_edit_location_pos", activity.editPosition);
				data.putExtra("intent_edit_location_profile_id", activity.editProfileId);
			}
			// Set result to activity
			activity.setResult(Activity.RESULT_OK, data);			
			// Terminate activity
			activity.finish();
		}
	}
}
