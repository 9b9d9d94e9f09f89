/*
 * Asks for confirmation before a timer is deleted. A click opens an alert whose OK button passes
 * this listener, the TimerEntry and the edit dialog to TimerDeleteConfirmListener2, which reaches
 * the fragment through this object's fragment field. Cancel does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class TimerDeleteClickListener2 implements View.OnClickListener {
	final TimersWeekListFragment fragment;
	private final TimerEntry profile;
	private final Dialog dialog;

	TimerDeleteClickListener2(TimersWeekListFragment fragment, TimerEntry profile, Dialog dialog) {
		this.fragment = fragment;
		this.profile = profile;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(fragment.getActivity())
			.setTitle(R.string.pref_profiles_timers_delete_title)
			.setMessage(R.string.pref_profiles_timers_delete_prompt)
			.setPositiveButton(R.string.ok_label, new TimerDeleteConfirmListener2(this, profile, dialog))
			.setNegativeButton(R.string.cancel_label, null)
			.show();
	}
}
