/*
 * Finishes RaiseVolumeInActivity whenever its dialog is dismissed; both OK and Cancel call
 * dismiss, so either path ends the activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * The raise-volume activity has no UI of its own, so it ends with its dialog.
 */
class DialogDismissListener3 implements DialogInterface.OnDismissListener {

	final RaiseVolumeInActivity activity;

	DialogDismissListener3(RaiseVolumeInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
