/*
 * Cancel button handler for the location map screen: it finishes ProfileLocationAddMapActivity
 * with RESULT_CANCELED and no result data.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.view.View;

class LocationCancelListener implements View.OnClickListener {
	
	final ProfileLocationAddMapActivity activity;
	
	LocationCancelListener(ProfileLocationAddMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		
		// Terminate activity
		activity.finish();
	}
	
}
