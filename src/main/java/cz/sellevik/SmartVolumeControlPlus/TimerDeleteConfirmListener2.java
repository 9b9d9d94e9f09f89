/*
 * Carries out the confirmed delete of one timer entry, removing it from ProfileDatabase by its
 * timer and itemId. A database error only produces a toast. Either way, the edit dialog is
 * dismissed and the fragment's adapters are refreshed, so the week list shows what is actually
 * stored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

class TimerDeleteConfirmListener2 implements DialogInterface.OnClickListener {
	final TimerDeleteClickListener2 owner;
	private final TimerEntry profile;
	private final Dialog dialog;

	TimerDeleteConfirmListener2(TimerDeleteClickListener2 owner, TimerEntry profile, Dialog dialog) {
		this.owner = owner;
		this.profile = profile;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		try {
			ProfileDatabase.deleteTimer(owner.fragment.getActivity(), profile.timer, profile.itemId);
		} catch (SQLiteException e) {
			Toast.makeText(owner.fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
		}
		dialog.dismiss();
		owner.fragment.refreshAdapters();
	}
}
