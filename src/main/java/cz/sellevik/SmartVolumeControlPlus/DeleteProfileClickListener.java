/*
 * Guards the batch delete of saved locations: outside batch mode a tap does nothing, and with no
 * row checked a toast replaces the confirmation, so DeleteLocationsConfirmListener only runs with
 * at least one selection.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

/**
 * Batch delete button of the location manager. Acts only in batch mode; with nothing checked it
 * shows a toast instead of asking for confirmation.
 */
class DeleteProfileClickListener implements View.OnClickListener {

	final LocationManagerListActivity activity;

	DeleteProfileClickListener(LocationManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.batchMode) {
			return;
		}
		boolean anySelected = false;
		// getSelectedItems yields one flag per row; the scan stops at the first true, and an empty
		// array counts as no selection.
		for (boolean selected : activity.adapter.getSelectedItems()) {
			if (selected) {
				anySelected = true;
				break;
			}
		}
		if (!anySelected) {
			Toast.makeText(activity, R.string.location_manager_delete_no_selection_msg, Toast.LENGTH_SHORT).show();
		} else {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.location_manager_delete_title)
					.setMessage(R.string.location_manager_delete_msg)
					.setPositiveButton(R.string.ok_label, new DeleteLocationsConfirmListener(this))
					.setNegativeButton(R.string.cancel_label, null)
					.show();
		}
	}
}
