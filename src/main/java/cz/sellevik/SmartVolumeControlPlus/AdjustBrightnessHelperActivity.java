/*
 * Reads the requested brightness from the starting intent and hands it to AdjustBrightnessRunnable
 * through the main thread's queue.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Invisible activity that BrightnessUtils.setBrightness starts from a non-activity context: the
 * window brightness can only be applied from an activity. AdjustBrightnessRunnable applies
 * "extra_brightness_val" and finishes.
 */
public class AdjustBrightnessHelperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the current brightness from BrightnessUtils is applied instead.
		int value = getIntent().getIntExtra("extra_brightness_val", BrightnessUtils.getBrightness(this));
		// Posted, so the window exists when its brightness is set.
		new Handler().post(new AdjustBrightnessRunnable(this, value));
	}
}
