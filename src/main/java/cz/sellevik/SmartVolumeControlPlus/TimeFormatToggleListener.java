package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

/**
 * Listener for tapping the button to toggle between 12- and 24-hour time
 * formats.
 */
class TimeFormatToggleListener implements View.OnClickListener {

	// store reference to manager instance
	final TimerListManager owner;

	/**
	 * Keeps the manager that owns the dialog's wheels.
	 */
	TimeFormatToggleListener(TimerListManager outer) {
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		// The manager reads the stored format and switches to the other one.
		owner.toggleTimeFormat();
	}

}
