/*
 * Sets fromMode on the owning TimersWeekListFragment to true and then dismisses the given dialog,
 * without saving anything.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class TimerCancelClickListener implements View.OnClickListener {
	final TimersWeekListFragment fragment;
	private final Dialog dialog;

	TimerCancelClickListener(TimersWeekListFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		fragment.fromMode = true;
		dialog.dismiss();
	}
}
