/*
 * Closes the timer edit dialog without touching the timer, after setting the manager's
 * fromSelected flag.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for tapping cancel in the timer edit dialog; the timer stays as it was.
 */
class TimerEditCancelListener implements View.OnClickListener {

	// store reference to manager instance
	final TimerListManager owner;
	private final Dialog dialog;

	TimerEditCancelListener(TimerListManager outer, Dialog dialog) {
		owner = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.fromSelected = true;
		// Only the dialog closes; the list is not rebuilt, since nothing changed.
		dialog.dismiss();
	}

}
