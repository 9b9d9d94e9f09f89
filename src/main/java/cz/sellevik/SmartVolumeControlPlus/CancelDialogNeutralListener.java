/*
 * Finishes the host activity and does nothing else, so RaiseVolumeInActivity is never called.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * Cancel of the cancel question: the raise stays scheduled.
 */
class CancelDialogNeutralListener implements DialogInterface.OnClickListener {

	final RaiseVolumeInCancelActivity activity;

	CancelDialogNeutralListener(RaiseVolumeInCancelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
