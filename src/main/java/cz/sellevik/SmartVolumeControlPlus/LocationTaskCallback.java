/*
 * Passes finder results to a LocationTask. A null result is replaced by the last known fix, and
 * then the task is marked done.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.location.Location;

class LocationTaskCallback implements LocationCallback {

	final LocationTask task;

	LocationTaskCallback(LocationTask task) {
		this.task = task;
	}

	@Override
	public void onLocation(Location loc) {
		if (loc == null) {
			loc = task.finder.findLastKnownLocation(task.context);
		}

		task.location = loc;
		// done is set after location so the polling loop sees the stored fix.
		task.done = true;
	}

}
