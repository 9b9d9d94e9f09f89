package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;

class SplashFinishRunnable implements Runnable {

	final SplashActivity activity;

	SplashFinishRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	/**
	 * Finishing first keeps the splash out of the back stack before the main tabs open.
	 */
	public void run() {
		this.activity.finish();
		this.activity.startActivity(new Intent(this.activity, MainTabsActivity.class)); // Intent telling which activity to start next after the SplashScreen
	}
}
