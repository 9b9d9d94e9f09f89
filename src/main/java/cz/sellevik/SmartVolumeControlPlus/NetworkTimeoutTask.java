/*
 * Timer task fired when the network search times out. It posts the last-known-fix fallback to the
 * UI thread.
 */
package cz.sellevik.SmartVolumeControlPlus;

import java.util.TimerTask;

class NetworkTimeoutTask extends TimerTask {

	final LocationFinder finder;

	NetworkTimeoutTask(LocationFinder finder) {
		this.finder = finder;
	}

	@Override
	public void run() {
		finder.activity.runOnUiThread(new LastKnownFallbackRunnable(this));
	}
}
