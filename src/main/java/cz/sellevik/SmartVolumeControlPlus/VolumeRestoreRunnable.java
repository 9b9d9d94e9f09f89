/*
 * On a wired headset unplug broadcast, restores six stream volumes, the ringer mode and the
 * vibrate setting from pref_current_* values in default shared preferences. It runs on the thread
 * UnplugReceiver starts and gets the audio service from the receiver's service, while preferences
 * come from the broadcast context. A null action, any other action, or a plug state other than 0
 * does nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

class VolumeRestoreRunnable implements Runnable {
	final UnplugReceiver	unplugReceiver;

	private final Intent	intent;

	private final Context	context;

	VolumeRestoreRunnable(UnplugReceiver receiver, Intent mainIntent, Context mainContext) {
		unplugReceiver = receiver;
		intent = mainIntent;
		context = mainContext;
	}

	@Override
	public void run() {
		int headSetState;
		String aktion = intent.getAction();
		if (aktion != null) {
			if (aktion.equals(Intent.ACTION_HEADSET_PLUG)) {
				// A missing state extra reads as 0, so it is treated as an unplug.
				headSetState = intent.getIntExtra("state", 0);
				if (headSetState == 0x00) {
					// sluchatka byla odpojena nastavime hlasitost zpět
					Log.i("SVC+", "Headphones odpojeno!");
					AudioManager audioManager = (AudioManager) unplugReceiver.service.getSystemService(Context.AUDIO_SERVICE);
					// ziskame preferences
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					int nStreamLevel;
					// nastaveni STREAM_RING
					nStreamLevel = prefs.getInt("pref_current_ringer_vol", audioManager.getStreamVolume(AudioManager.STREAM_RING));
					audioManager.setStreamVolume(AudioManager.STREAM_RING, nStreamLevel, 0);
					Log.i("SVC+", "STREAM_RING level:" + nStreamLevel);

					// nastavení STREAM_NOTIFICATION
					nStreamLevel = prefs.getInt("pref_current_notif_vol", audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, nStreamLevel, 0);
					Log.i("SVC+", "STREAM_NOTIFICATION level:" + nStreamLevel);

					// nastavení STREAM_MUSIC
					nStreamLevel = prefs.getInt("pref_current_media_vol", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nStreamLevel, 0);
					Log.i("SVC+", "STREAM_MUSIC level:" + nStreamLevel);

					// nastavení STREAM_ALARM
					nStreamLevel = prefs.getInt("pref_current_alarm_vol", audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
					audioManager.setStreamVolume(AudioManager.STREAM_ALARM, nStreamLevel, 0);
					Log.i("SVC+", "STREAM_ALARM level:" + nStreamLevel);

					// nastavení STREAM_SYSTEM
					nStreamLevel = prefs.getInt("pref_current_system_vol", audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
					audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, nStreamLevel, 0);
					Log.i("SVC+", "STREAM_SYSTEM level:" + nStreamLevel);

					// nastavení STREAM_VOICE_CALL
					nStreamLevel = prefs.getInt("pref_current_incall_vol", audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
					// Voice-call volume is restored here as well, beyond the five streams
					// HeadsetStateReceiver handles.
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, nStreamLevel, 0);
					Log.i("SVC+", "STREAM_VOICE_CALL level:" + nStreamLevel);

					// nastavení ringer módu
					audioManager.setRingerMode(prefs.getInt("pref_current_system_ring_mode", audioManager.getRingerMode()));

					// nastavení vibrations
					VolumeUtils.setVibrateRinger(context, audioManager, prefs.getBoolean("pref_current_system_vibrate", false));
				}
			}
		}

	}
}
