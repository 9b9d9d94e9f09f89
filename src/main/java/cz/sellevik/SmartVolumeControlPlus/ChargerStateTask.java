/*
 * Runs once per power-connected or power-disconnected intent and applies two separate options kept
 * in the default shared preferences. If charger mode is on, the ringer goes silent while charging
 * and back to normal when unplugged. If the Wi-Fi option is on, Wi-Fi is turned on while charging
 * and off when unplugged. Messages for the connect case are shown directly, and the disconnect
 * messages are posted to the given Handler.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Task switching ringer mode and Wi-Fi state when the charger is connected
 * or disconnected
 *
 */
class ChargerStateTask implements Runnable {
	
	final BatteryChargingReceiver receiver;
	
	private final Context context;
	
	private final Intent intent; 
	
	private final Handler handler;
	
	ChargerStateTask(BatteryChargingReceiver receiver, Context context, Intent intent, Handler handler) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
		this.handler = handler;
	}

	
	@Override
	public void run() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Both options default to off, so with no stored preferences the task changes nothing.
		boolean volumeControlEnabled = prefs.getBoolean(
				"pref_charger_mode_enabled", false);
		boolean wifiControlEnabled = prefs.getBoolean(
				"pref_charger_mode_wifi_enabled", false);

		String action = intent.getAction();
		// An intent with no action is ignored before any preference or system setting is touched.
		if (action == null) {
			return;
		}
		if (volumeControlEnabled) {
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
				// The "pref_raise_volume_in_dont_show" flag is set only when the ringer was NORMAL
				// just before it is silenced.
				if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					SharedPreferences.Editor prefEdit = prefs.edit();
					prefEdit.putBoolean("pref_raise_volume_in_dont_show", true);
					prefEdit.commit();
				}
				// The ringer is silenced on every connect, whatever its earlier mode; on
				// disconnect it is always set back to NORMAL, not to the earlier mode.
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				Toast.makeText(context,
						R.string.charging_volume_silent_msg,
						Toast.LENGTH_LONG).show();
			} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				// The toast is posted, so it runs later on the Handler's looper rather than inside
				// this run.
				handler.post(new ChargingVolumeToast(this, context));
			}
		}
		if (wifiControlEnabled) {
			WifiManager wf = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Any action other than the two power actions falls through both branches and changes
			// nothing.
			if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
				wf.setWifiEnabled(true);
				Toast.makeText(context,
						R.string.charging_wifi_on_msg,
						Toast.LENGTH_LONG).show();
			} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
				wf.setWifiEnabled(false);
				handler.post(new ChargingWifiToast(this, context));
			}
		}
	}
	
}
