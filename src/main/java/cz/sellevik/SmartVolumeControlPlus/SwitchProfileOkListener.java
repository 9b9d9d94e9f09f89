/*
 * OK button of the profile switch dialog. It applies the static profile at once, passing true, and
 * finishes the activity. buttonPressed is set first so the countdown's end does not apply the
 * profile a second time.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.view.View;

class SwitchProfileOkListener implements View.OnClickListener {

	final SwitchProfileDialogActivity activity;

	SwitchProfileOkListener(SwitchProfileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SwitchProfileDialogActivity.buttonPressed = true; // cancels the automatic switch after the countdown
		SwitchProfileDialogActivity.profile.apply(SwitchProfileDialogActivity.context, true);
		((Activity) SwitchProfileDialogActivity.context).finish();
	}
}
