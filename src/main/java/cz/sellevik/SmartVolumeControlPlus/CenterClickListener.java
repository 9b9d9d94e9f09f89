/*
 * Passes the radius seek bar's current progress as "selected_radius", so the map opens with the
 * radius chosen here. The reply goes to this activity's onActivityResult.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

/**
 * Opens the full-screen map to pick the point; the result comes back as request 54321.
 */
class CenterClickListener implements View.OnClickListener {

	final ProfileLocationAddMapActivity activity;

	CenterClickListener(ProfileLocationAddMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ProfileLocationMapActivity.class);
		intent.putExtra("selected_radius", activity.radiusSeekBar.getProgress());
		activity.startActivityForResult(intent, 54321);
	}
}
