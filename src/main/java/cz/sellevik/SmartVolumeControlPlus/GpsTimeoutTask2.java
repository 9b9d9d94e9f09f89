/*
 * Timer task fired when the GPS search times out. It hands the follow-up to GpsTimeoutUiRunnable.
 */
package cz.sellevik.SmartVolumeControlPlus;

import java.util.TimerTask;

class GpsTimeoutTask2 extends TimerTask {

	final LocationFinder finder;

	GpsTimeoutTask2(LocationFinder finder) {
		this.finder = finder;
	}

	@Override
	public void run() {
		// Timer tasks run on the Timer's own thread, so the view updates are posted to the UI
		// thread.
		finder.activity.runOnUiThread(new GpsTimeoutUiRunnable(this));
	}
}
