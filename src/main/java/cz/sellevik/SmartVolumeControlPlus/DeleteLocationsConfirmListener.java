/*
 * Confirming deletes the selected entries through the activity held by the
 * DeleteProfileClickListener. The button index is not checked.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class DeleteLocationsConfirmListener implements DialogInterface.OnClickListener {

	final DeleteProfileClickListener parent;

	DeleteLocationsConfirmListener(DeleteProfileClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.deleteSelected();
	}
}
