/*
 * Restarts the position search on each tap of the find-me button.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.os.AsyncTask;
import android.view.View;

/**
 * Starts a new search for the device position, cancelling one still running.
 */
class FindMeClickListener implements View.OnClickListener {

	final ProfileLocationAddMapActivity activity;

	FindMeClickListener(ProfileLocationAddMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A pending or running task is cancelled with interruption allowed, so its result is not
		// delivered; an AsyncTask can execute only once, hence the fresh instance below.
		if (activity.locationTask != null && activity.locationTask.getStatus() != AsyncTask.Status.FINISHED) {
			activity.locationTask.cancel(true);
		}
		activity.locationTask = new LocationTask(activity, activity, activity);
		activity.locationTask.execute();
	}
}
