/*
 * Shows the long "charging volume normal" toast when the runnable posted by ChargerStateTask after
 * the power-disconnected action is run by the Handler.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.widget.Toast;

/**
 * Display toast when disconnecting from charging
 *
 */
class ChargingVolumeToast implements Runnable {
	
	final ChargerStateTask parent;
	
	private final Context context;
			
	ChargingVolumeToast(ChargerStateTask parent, Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context,
				R.string.charging_volume_normal_msg,
				Toast.LENGTH_LONG).show();
	}

}
