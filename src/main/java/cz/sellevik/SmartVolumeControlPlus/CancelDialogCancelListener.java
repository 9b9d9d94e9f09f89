/*
 * Only finishes the host activity, which carries the question, so nothing else changes.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * Back on the cancel question: the raise stays scheduled.
 */
class CancelDialogCancelListener implements DialogInterface.OnCancelListener {

	final RaiseVolumeInCancelActivity activity;

	CancelDialogCancelListener(RaiseVolumeInCancelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
