/*
 * Finds the next timer from the current time, stores it on the top view and posts the text refresh
 * to the UI thread.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;

import java.util.Calendar;

class TopViewUpdater implements Runnable {
	final TimersWeekTopView view;

	TopViewUpdater(TimersWeekTopView top) {
		this.view = top;
	}

	@Override
	public void run() {
        Calendar c = Calendar.getInstance();

        view.nextTimer = NextTimerFinder.findNext(view.context, c);

        // Without an Activity context there is no UI thread to post to, so the texts are left
        // unchanged.
        if (view.context instanceof Activity) {
            ((Activity) view.context).runOnUiThread(new TopViewUiUpdater(this));
        }
	}
}
