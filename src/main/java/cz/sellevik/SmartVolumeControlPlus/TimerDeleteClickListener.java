package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.view.View;

/**
 * Listener for tapping the delete button on a timer.
 */
class TimerDeleteClickListener implements View.OnClickListener {

	// store reference to manager instance
	final TimerListManager owner;

	/**
	 * Keeps the manager so the confirm listener can reach its lists.
	 */
	TimerDeleteClickListener(TimerListManager outer) {
		owner = outer;
	}

	@Override
	public void onClick(View view) {
		// The tapped button is passed on, and its item is looked up only when the deletion is
		// confirmed.
		new AlertDialog.Builder(owner.context)
				.setTitle(R.string.pref_profiles_timers_delete_title)
				.setMessage(R.string.pref_profiles_timers_delete_prompt)
				.setPositiveButton(R.string.ok_label,
						new TimerDeleteConfirmListener(
								TimerDeleteClickListener.this, view))
				.setNegativeButton(R.string.cancel_label, null).show();
	}

}
