/*
 * Cancels through RaiseVolumeInActivity.cancelRaiseVolumeIn, with the host activity as context,
 * and only then finishes the host.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * OK of the cancel question: drops the scheduled raise.
 */
class CancelDialogPositiveListener implements DialogInterface.OnClickListener {

	final RaiseVolumeInCancelActivity activity;

	CancelDialogPositiveListener(RaiseVolumeInCancelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RaiseVolumeInActivity.cancelRaiseVolumeIn(activity);
		activity.finish();
	}
}
