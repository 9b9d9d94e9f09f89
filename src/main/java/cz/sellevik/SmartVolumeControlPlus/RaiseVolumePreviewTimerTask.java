/*
 * Runs on the Timer's thread and posts RaiseVolumePreviewRunnable to the activity's handler, so
 * the seek bar is read and playback starts on that handler's thread.
 */
package cz.sellevik.SmartVolumeControlPlus;

import java.util.TimerTask;

class RaiseVolumePreviewTimerTask extends TimerTask {
	final Preferences preferences;

	RaiseVolumePreviewTimerTask(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void run() {
		preferences.handler.post(new RaiseVolumePreviewRunnable(this));
	}
}
