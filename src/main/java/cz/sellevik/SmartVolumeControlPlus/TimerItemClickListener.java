package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

/**
 * Listener for tapping on a timer.
 */
class TimerItemClickListener implements View.OnClickListener {

	// store reference to manager instance
	final TimerListManager owner;

	/**
	 * Keeps the manager so a tap can be mapped to its timer.
	 */
	TimerItemClickListener(TimerListManager outer) {
		owner = outer;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < owner.itemViews.size(); i++) {
			// The listener is set on the item root, so the view can be compared with itemViews
			// directly.
			if (view == owner.itemViews.get(i)) {
				Timer timer = (Timer) owner.timers.get(i);
				owner.showEditDialog(timer);
				break;
			}
		}
	}

}
