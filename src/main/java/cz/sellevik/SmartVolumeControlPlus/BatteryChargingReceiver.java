/*
 * Passes every broadcast it receives to a ChargerStateTask, with a handler on the main looper, and
 * runs that task synchronously in onReceive.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Charger mode: on power connect and disconnect runs ChargerStateTask (ringer and Wi-Fi).
 */
public class BatteryChargingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Run here on the main thread: the connect branch shows its toasts directly, which needs a
		// Looper; the disconnect toasts go through the handler.
		new ChargerStateTask(this, context, intent, new Handler(Looper.getMainLooper())).run();
	}
}
