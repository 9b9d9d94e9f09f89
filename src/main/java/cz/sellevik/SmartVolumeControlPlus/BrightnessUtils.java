/*
 * Reads and writes the system screen brightness and automatic brightness mode, and checks for a
 * light sensor. A brightness change from an Activity is stored in system settings and also applied
 * to that Activity's window. From any other Context it is handed to AdjustBrightnessHelperActivity
 * through an intent extra. Brightness values are on the 0–255 system scale, and -1 stands for "no
 * window override".
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {
	
	public static void setBrightness(Context ctx, int value) {
		// Only an Activity has a window to update directly, so other contexts launch the helper
		// activity instead.
		if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, value);

			// Writing the system setting alone may not change the visible brightness at once, so
			// the current window gets the same value.
			BrightnessUtils.applyWindowBrightness(activity, value);
		} else {
			Intent intent = new Intent(ctx, AdjustBrightnessHelperActivity.class);
			intent.putExtra("extra_brightness_val", value);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// Cleared before the helper activity starts, so this flag is already false when the
			// launch happens.
			MainTabsActivity.finishOnLeave = false;
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Converts the 0–255 value to the window's 0.0–1.0 scale; for example 128 gives 128 / 255 ≈
	 * 0.502.
	 */
	public static void applyWindowBrightness(Activity activity, int value) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// Set the brightness of this window
		if (value != -1) {
			params.screenBrightness = (float) value / 255;
		} else {
			// A negative screenBrightness removes the window override, so the window follows the
			// system brightness again.
			params.screenBrightness = -1;
		}

		// Apply attribute changes to this window
		window.setAttributes(params);
	}
	
	/**
	 * Returns the stored system brightness clamped to 5–255, or 100 when the setting does not
	 * exist; for example a stored 2 is returned as 5.
	 */
	public static int getBrightness(Context ctx) {
		int value;
		try {
			value = android.provider.Settings.System.getInt(
					ctx.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			if (value < 5) {
				value = 5;
			}
			if (value > 255) {
				value = 255;
			}
		} catch (Settings.SettingNotFoundException e) {
			// default value when the setting is missing
			value = 100;
		}
		return value;
	}
	
	/**
	 * Returns false both when the sensor service is unavailable and when no default light sensor
	 * exists.
	 */
	public static boolean hasLightSensor(Context context) {
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		boolean hasLightSensor = false;
		if (sensorManager != null) {
			hasLightSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
		}
		return hasLightSensor;
	}
	
	public static int getDefaultBrightness() {
		return 0;
	}
	
	/**
	 * A missing mode setting counts as manual brightness.
	 */
	public static boolean isAutoBrightness(Context ctx) {
		try {
			int screenBrightnessMode = Settings.System.getInt(
					ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			return screenBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Writes MANUAL or AUTOMATIC; it does not change the brightness level itself.
	 */
	public static void setAutoBrightness(Context ctx, boolean isAutoBrightness) {
		int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		if (isAutoBrightness) {
			mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}
		Settings.System.putInt(ctx.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}
}
