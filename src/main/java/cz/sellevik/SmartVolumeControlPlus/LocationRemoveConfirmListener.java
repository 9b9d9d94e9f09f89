/*
 * On OK removes the row at the index taken when the dialog opened. It goes through
 * removeLocationAt, which keeps the list, the views and the container aligned.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class LocationRemoveConfirmListener implements DialogInterface.OnClickListener {

	final LocationScheduleManager owner;
	private final int index;

	LocationRemoveConfirmListener(LocationScheduleManager owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.removeLocationAt(index);
	}
}
