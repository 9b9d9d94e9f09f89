/*
 * On OK runs clearAll, which empties the views, locations and itemViews together; which button was
 * pressed is ignored.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

/**
 * Empties the editor's location list; nothing is deleted from the database.
 */
class LocationsClearConfirmListener implements DialogInterface.OnClickListener {

	final LocationScheduleManager owner;

	LocationsClearConfirmListener(LocationScheduleManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.clearAll();
	}
}
