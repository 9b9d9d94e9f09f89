/*
 * Removes the edited timer from the manager's list, closes the dialog and rebuilds the list.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for tapping delete in the timer edit dialog: removes the timer from the list.
 */
class TimerEditDeleteListener implements View.OnClickListener {

	// store reference to manager instance
	final TimerListManager owner;
	private final Timer timer;
	private final Dialog dialog;

	TimerEditDeleteListener(TimerListManager outer, Timer timer, Dialog dialog) {
		owner = outer;
		this.timer = timer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Timer does not override equals, so this removes that exact object; a copy would leave
		// the list unchanged.
		owner.timers.remove(timer);
		dialog.dismiss();
		// rebuilds the views, keeping the timer and view lists parallel
		owner.refresh();
	}

}
