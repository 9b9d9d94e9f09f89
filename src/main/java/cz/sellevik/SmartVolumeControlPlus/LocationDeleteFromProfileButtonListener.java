/*
 * Closes the location's choice dialog, then opens an OK/Cancel confirmation. OK hands over to
 * LocationDeleteFromProfileListener with the same parent, and Cancel only closes the confirmation.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the choice dialog and asks to confirm removing the location from the profile.
 */
class LocationDeleteFromProfileButtonListener implements View.OnClickListener {

	final LocationDeleteListener parent;
	private final Dialog dialog;

	LocationDeleteFromProfileButtonListener(LocationDeleteListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Uses parent.activity as the context, not the choice dialog that was just dismissed.
		new AlertDialog.Builder(parent.activity)
				.setTitle(R.string.location_delete_from_profile_label)
				.setMessage(R.string.location_delete_from_profile_prompt)
				.setPositiveButton(R.string.ok_label, new LocationDeleteFromProfileListener(parent))
				.setNegativeButton(R.string.cancel_label, null)
				.show();
	}
}
