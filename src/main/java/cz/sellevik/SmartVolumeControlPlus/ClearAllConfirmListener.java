package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * Listener for tapping the confirm button when choosing to clear all of
 * the timers from a profile.
 */
class ClearAllConfirmListener implements DialogInterface.OnClickListener {
	
	// store reference to manager instance
	final TimerListManager owner;

	/**
	 * Keeps the manager whose lists are cleared on confirm.
	 */
	ClearAllConfirmListener(TimerListManager outer) {
		owner = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Same effect as clearAll(false). Only the in-memory list and the views are cleared here.
		owner.timerContainer.removeAllViews();
		owner.timers.clear();
		owner.itemViews.clear();
	}
	
}
