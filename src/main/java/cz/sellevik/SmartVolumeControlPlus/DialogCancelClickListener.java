/*
 * disableIfNotShown runs before dismiss, so the don't-show-again choice is stored even though no
 * alarm is scheduled.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

/**
 * Cancel of the raise-volume dialog: schedules nothing, keeps "don't show again".
 */
class DialogCancelClickListener implements View.OnClickListener {

	final RaiseVolumeInActivity activity;

	DialogCancelClickListener(RaiseVolumeInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.disableIfNotShown();
		activity.dialog.dismiss();
	}
}
