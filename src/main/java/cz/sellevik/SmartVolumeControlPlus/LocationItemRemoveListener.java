/*
 * The row's remove button asks for confirmation first; LocationRemoveConfirmListener then removes
 * that row from the editor's list.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.view.View;

/**
 * Row remove button of the profile editor: asks, then drops the location from the list only.
 */
class LocationItemRemoveListener implements View.OnClickListener {

	final LocationScheduleManager owner;

	LocationItemRemoveListener(LocationScheduleManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The button is a direct child of the row, so its parent is the view held in itemViews;
		// any other nesting would give -1 and do nothing.
		int index = owner.indexOfView((View) v.getParent());
		if (index == -1) {
			return;
		}
		// The index is fixed here, when the dialog opens, and the OK button uses it later.
		new AlertDialog.Builder(owner.context)
				.setTitle(R.string.location_delete_from_profile_label)
				.setMessage(R.string.location_delete_from_profile_prompt)
				.setPositiveButton(R.string.ok_label, new LocationRemoveConfirmListener(owner, index))
				.setNegativeButton(R.string.cancel_label, null)
				.show();
	}
}
