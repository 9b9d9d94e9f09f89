/*
 * Sends the picker result. Only the latitude and longitude of a new ProfileLocation are set; its
 * other fields keep their defaults.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.maps.GeoPoint;

/**
 * Returns the map centre as "selected_location".
 */
class MapOkClickListener implements View.OnClickListener {

	final ProfileLocationMapActivity activity;

	MapOkClickListener(ProfileLocationMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GeoPoint center = activity.map.getMapCenter();
		ProfileLocation location = new ProfileLocation();
		// GeoPoint holds microdegrees: 50087000 / 1E6 gives 50.087 degrees, as a double.
		location.latitude = center.getLatitudeE6() / 1E6;
		location.longitude = center.getLongitudeE6() / 1E6;
		Intent data = new Intent();
		data.putExtra("selected_location", location);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
