/*
 * Shows splash_layout, then after SPLASH_TIME (1000 ms, one second) runs SplashFinishRunnable with
 * this activity; the no-argument Handler posts to the looper of the main thread, where onCreate
 * runs.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the splash screen, then SplashFinishRunnable opens MainTabsActivity.
 */
public class SplashActivity extends Activity {

	/**
	 * How long the splash screen stays, in milliseconds.
	 */
	private static final int SPLASH_TIME = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		new Handler().postDelayed(new SplashFinishRunnable(this), SPLASH_TIME);
	}
}
