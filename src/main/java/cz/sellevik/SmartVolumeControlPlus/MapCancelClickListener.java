/*
 * Leaves the map picker with RESULT_CANCELED and no data, so the caller gets no selected location.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.view.View;

class MapCancelClickListener implements View.OnClickListener {

	final ProfileLocationMapActivity activity;

	MapCancelClickListener(ProfileLocationMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
