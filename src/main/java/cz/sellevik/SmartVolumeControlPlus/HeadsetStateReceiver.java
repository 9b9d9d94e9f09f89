/*
 * Reacts to wired headset plug broadcasts, Bluetooth headset connections and disconnections, and
 * Bluetooth turning off, by switching stream volumes between a headphones set and a speaker set.
 * Two preference flags, pref_headphones_plugged and pref_bt_headphones_plugged, record the wired
 * and Bluetooth states so that losing one kind restores speaker volumes only when the other is
 * also absent. applyPluggedVolumes loads stored per-stream levels, applyUnpluggedVolumes follows
 * each stream's action code against the current profile, and both end in updateRingerMode, which
 * derives the ringer mode from the ring, notification and system levels.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class HeadsetStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		// A broadcast without an action carries nothing to act on, so it returns before any
		// service or editor is fetched.
		if (action == null)
			return;

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			// A missing state extra reads as 0 and is handled as an unplug.
			final int headSetState = intent.getIntExtra("state", 0);

			// States 1 and 2 both count as plugged; any value other than 0, 1 or 2 is ignored.
			if (headSetState == 0x01 || headSetState == 0x02) {	// zapojeno
				editor.putBoolean("pref_headphones_plugged", true);
				editor.commit();

				applyPluggedVolumes(context, audioManager, true);
			} else if (headSetState == 0x00) {	// odpojeno
				editor.putBoolean("pref_headphones_plugged", false);
				editor.commit();

				// While a Bluetooth headset is marked connected, headphone volumes stay in place;
				// speaker volumes return only when neither kind is attached.
				if (!prefs.getBoolean("pref_bt_headphones_plugged", false))
					applyUnpluggedVolumes(context, audioManager, true);
			}
		} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			// The device class decides whether the link is a headset; a null device, a null class
			// or any other class changes nothing.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (device != null) {
				// v pripade bluetooth headsetu
				BluetoothClass btClass = device.getBluetoothClass();
				if (btClass != null) {
					switch (btClass.getDeviceClass()) {
						case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
						case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
						case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
							// Read by the wired unplug above.
							editor.putBoolean("pref_bt_headphones_plugged", true);
							editor.commit();
							applyPluggedVolumes(context, audioManager, true);
							break;
						default:
							break;
					}
				}
			}
		} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (device != null) {
				// v pripade bluetooth headsetu
				BluetoothClass btClass = device.getBluetoothClass();
				if (btClass != null) {
					switch (btClass.getDeviceClass()) {
						case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
						case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
						case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
							// Clearing the flag here lets a later wired unplug restore speaker
							// volumes on its own.
							editor.putBoolean("pref_bt_headphones_plugged", false);
							editor.commit();
							// poslat event pouze v pripade, ze neni normalne sluchatko zapojeno
							if (!prefs.getBoolean("pref_headphones_plugged", false)) {
								applyUnpluggedVolumes(context, audioManager, true);
							}
							break;
						default:
							break;
					}
				}
			}
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// -1 is the fallback for a missing extra; only STATE_OFF is acted on, clearing the
			// Bluetooth flag the same way a headset disconnect does.
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			
			switch (state) {
				case BluetoothAdapter.STATE_OFF:
					editor.putBoolean("pref_bt_headphones_plugged", false);
					editor.commit();
					// poslat event pouze v pripade, ze neni normalne sluchatko zapojeno
					if (!prefs.getBoolean("pref_headphones_plugged", false))
						applyUnpluggedVolumes(context, audioManager, true);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Sets each stream from its action code in preferences: 1 mutes it to 0, 2 sets it to the
	 * current profile's stored level, and 0 or any other code leaves it unchanged. The profile is
	 * looked up by pref_profile_id, default 1, before any stream is checked. Example: ring code 2
	 * with a profile ringVolume of 5 sets STREAM_RING to 5, while notification code 0 keeps its
	 * present level.
	 */
	public static void applyUnpluggedVolumes(Context context, AudioManager audioManager, boolean showToastAndProfileSetter) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// nastaveni hlasitosti podle profilu v pripade odpojeni sluchatek
		// priprava a nacteni profilu podle pref id
		Profile curP = null;
		int curPId = prefs.getInt("pref_profile_id", 1);
		curP = ProfileDatabase.getProfile(context, curPId);

		// nastaveni profilovych hlasitosti po odpojeni sluchatek
		switch (prefs.getInt("pref_stream_ring_head", 0)) {
			case 1: // ztisit
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
				break;
			case 2: // hlasite (hlasitost profilu)
				audioManager.setStreamVolume(AudioManager.STREAM_RING, curP.ringVolume, 0);
				break;
			default:
				break;
		}
		switch (prefs.getInt("pref_stream_notif_head", 0)) {
			case 1: // ztisit
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
				break;
			case 2: // hlasite (hlasitost profilu)
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, curP.notificationVolume, 0);
				break;
			default:
				break;
		}
		switch (prefs.getInt("pref_stream_music_head", 0)) {
			case 1: // ztisit
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				break;
			case 2: // hlasite (hlasitost profilu)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curP.musicVolume, 0);
				break;
			default:
				break;
		}
		switch (prefs.getInt("pref_stream_alarm_head", 0)) {
			case 1: // ztisit
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
				break;
			case 2: // hlasite (hlasitost profilu)
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, curP.alarmVolume, 0);
				break;
			default:
				break;
		}
		switch (prefs.getInt("pref_stream_system_head", 0)) {
			case 1: // ztisit
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
				break;
			case 2: // hlasite (hlasitost profilu)
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, curP.systemVolume, 0);
				break;
			default:
				break;
		}

		// The flag gates only the toast and scheduleNextTimer; the ringer mode is recomputed either
		// way.
		if (showToastAndProfileSetter) {
			Toast.makeText(context, R.string.headphones_unplugged_msg, Toast.LENGTH_LONG).show();
			
			NextTimerFinder.scheduleNextTimer(context);
		}

		// Runs last so the ringer mode reflects the volumes just written above.
		updateRingerMode(context, audioManager, prefs);
	}
	
	/**
	 * Restores stored headphone levels for all five streams from the pref_stream_* keys; a stream
	 * with no stored level goes to its maximum. The ringer is put in normal mode before the levels
	 * are written, and updateRingerMode at the end may switch it again if ring, notification and
	 * system all end at 0.
	 */
	public static void applyPluggedVolumes(Context context, AudioManager audioManager, boolean showToastAndProfileSetter) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// nastaveni ringer modu na normalni
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		// nastaveni hlasitosti streamu po pripojeni sluchatek
		audioManager.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("pref_stream_ring", audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)), 0);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, prefs.getInt("pref_stream_notif", audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)), 0);
		
		Log.e("SVC", "nastavit zpet hudbu");
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("pref_stream_music", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
		Log.e("SVC", "nastavit zpet budik");
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, prefs.getInt("pref_stream_alarm", audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)), 0);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, prefs.getInt("pref_stream_system", audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)), 0);

		// Callers passing false still get the volume changes and the ringer update, without the
		// toast or timer scheduling.
		if (showToastAndProfileSetter) {
			Toast.makeText(context, R.string.headphones_plugged_msg, Toast.LENGTH_LONG).show();

			NextTimerFinder.scheduleNextTimer(context);		
		}

		updateRingerMode(context, audioManager, prefs);
	}
	
	/**
	 * Picks the ringer mode from three stream levels: only when ring, notification and system are
	 * all 0 does it go to vibrate or silent, chosen by VolumeUtils.shouldVibrateRinger; otherwise
	 * it forces normal. Example: ring 0, notification 0, system 3 gives normal.
	 */
	public static void updateRingerMode(Context context, AudioManager audioManager, SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		
		if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0
				&& audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0
				&& audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0) {
			if (VolumeUtils.shouldVibrateRinger(context, audioManager)) {
				// pref_raise_volume_in_dont_show is set to true only on an actual change into
				// vibrate or silent, not when that mode was already active; nothing here clears
				// it.
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
					editor.putBoolean("pref_raise_volume_in_dont_show", true);
					editor.commit();
				}
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			} else {
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
					editor.putBoolean("pref_raise_volume_in_dont_show", true);
					editor.commit();
				}
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
	}
}
