/*
 * Runs on the UI thread after the network search times out. It stops updates, shows the last-known
 * status text and reports the newest cached fix, which may be null.
 */
package cz.sellevik.SmartVolumeControlPlus;

class LastKnownFallbackRunnable implements Runnable {

	final NetworkTimeoutTask task;

	LastKnownFallbackRunnable(NetworkTimeoutTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.finder.stop();
		task.finder.statusView.setText(task.finder.activity
				.getString(R.string.location_last_search_msg));
		task.finder.callback.onLocation(task.finder
				.findLastKnownLocation(task.finder.context));
	}
}
