package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.view.View;

/**
 * Listener for tapping the confirm button when deleting a timer.
 */
class TimerDeleteConfirmListener implements DialogInterface.OnClickListener {

	// store reference to listener instance
	final TimerDeleteClickListener owner;
	/* The tapped delete button; its parent is the item to be deleted */
	private final View itemView;

	/**
	 * Create a listener that deletes the timer whose item contains the given
	 * view.
	 */
	TimerDeleteConfirmListener(TimerDeleteClickListener outer, View itemView) {
		owner = outer;
		this.itemView = itemView;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// If the item is no longer in itemViews, for example after the list was rebuilt, nothing
		// is removed.
		View parentView = (View) itemView.getParent();
		for (int i = 0; i < owner.owner.itemViews.size(); i++) {
			if (parentView == owner.owner.itemViews.get(i)) {
				// All three structures are removed at the same index to keep them parallel.
				owner.owner.timers.remove(i);
				owner.owner.itemViews.remove(i);
				owner.owner.timerContainer.removeViewAt(i);
				break;
			}
		}
	}

}
