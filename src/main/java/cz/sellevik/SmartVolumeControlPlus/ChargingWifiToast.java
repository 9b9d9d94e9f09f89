/*
 * Shows the long "charging Wi-Fi off" toast when the runnable posted by ChargerStateTask after
 * Wi-Fi is switched off on disconnect is run by the Handler.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.widget.Toast;

/**
 * Display toast when disconnecting from charging
 *
 */
class ChargingWifiToast implements Runnable {
	
	final ChargerStateTask parent;
	
	private final Context context;
	
	ChargingWifiToast(ChargerStateTask parent, Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context,
				R.string.charging_wifi_off_msg,
				Toast.LENGTH_LONG).show();
	}

}
