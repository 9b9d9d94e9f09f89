/*
 * Cancel button of the profile switch dialog. It finishes the activity held in the static context
 * without applying the profile, after raising buttonPressed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.view.View;

class SwitchProfileCancelListener implements View.OnClickListener {

	final SwitchProfileDialogActivity activity;

	SwitchProfileCancelListener(SwitchProfileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SwitchProfileDialogActivity.buttonPressed = true; // cancels the automatic switch after the countdown
		((Activity) SwitchProfileDialogActivity.context).finish();
	}
}
