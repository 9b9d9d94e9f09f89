/*
 * AsyncTask that waits for a LocationFinder search and reports the outcome to a LocationTaskHost.
 * onPreExecute starts the finder on the UI thread. doInBackground polls every 100 ms until the
 * callback sets done or the task is cancelled. onPostExecute stops the finder and tells the host
 * whether a location was found.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.TextView;

public class LocationTask extends AsyncTask<Void, Void, Void> {

	LocationFinder finder;
	Context context;
	private Activity activity;
	private TextView statusView;
	private LocationTaskHost callback;

	/**
	 * Set by LocationTaskCallback and polled by the background loop.
	 */
	boolean done = false;

	Location location = null;

	public LocationTask(Context ctxt, Activity act, LocationTaskHost callback) {
		this.context = ctxt;
		this.activity = act;
		this.callback = callback;
		this.finder = new LocationFinder();
	}

	@Override
	protected void onPreExecute() {
		statusView = callback.getStatusView();

		// The finder needs the UI thread to touch the status view, which is why it starts here and
		// not in doInBackground.
		finder.start(context, activity, statusView,
				new LocationTaskCallback(this));
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (!done && !isCancelled()) {
			try {
				// An interrupted sleep is ignored; the loop simply checks its conditions again.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		finder.stop();

		callback.onSearchStarted();

		// A search that ends without done being set, or with no fix even from the cache, is
		// reported as a failure.
		if (done && location != null) {
			callback.onLocationFound(location);
		} else {
			callback.onSearchFailed();
		}

		callback = null;
	}

	@Override
	protected void onCancelled() {
		// On cancellation the host gets no result call at all.
		finder.stop();
		callback = null;
	}
}
