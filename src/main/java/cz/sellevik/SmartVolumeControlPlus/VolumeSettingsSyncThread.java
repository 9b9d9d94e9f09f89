/*
 * Syncs stream volumes with the default shared preferences after a settings change. If volume_lock
 * is on and volume_lock_svc_change is not set, each locked stream is set back to its backup, along
 * with the ringer mode and the vibrate setting. Otherwise ring and notification may be linked,
 * every current level is stored as the new backup, and the flag is cleared. While
 * HeadphonesUnplugService runs, the current levels are also copied into the pref_current keys. A
 * ring volume above zero calls RaiseVolumeInActivity.cancelRaiseVolumeIn.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

class VolumeSettingsSyncThread extends Thread {

	final SettingsChangeObserver observer;

	VolumeSettingsSyncThread(SettingsChangeObserver observer) {
		super();
		this.observer = observer;
	}

	@Override
	public void run() {
		AudioManager am = (AudioManager) this.observer.service.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SystemSettingsChangeObserverService.serviceContext);

		SharedPreferences.Editor editor = prefs.edit();

		// volume lock: restore the backed up volumes
		if(prefs.getBoolean("volume_lock", false) && !prefs.getBoolean("volume_lock_svc_change", false)) {
			// Each per-stream lock flag defaults to true, so a stream is restored unless its flag
			// was turned off. A missing backup restores level 0.
			if(prefs.getBoolean("volume_lock_ring", true)) am.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("backup_volume_ring", 0), 0);
			if(prefs.getBoolean("volume_lock_notif", true)) am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, prefs.getInt("backup_volume_notification", 0), 0);
			if(prefs.getBoolean("volume_lock_media", true)) am.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("backup_volume_music", 0), 0);
			if(prefs.getBoolean("volume_lock_alarm", true)) am.setStreamVolume(AudioManager.STREAM_ALARM, prefs.getInt("backup_volume_alarm", 0), 0);
			if(prefs.getBoolean("volume_lock_system", true)) am.setStreamVolume(AudioManager.STREAM_SYSTEM, prefs.getInt("backup_volume_system", 0), 0);
			if(prefs.getBoolean("volume_lock_incall", true)) am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, prefs.getInt("backup_volume_call", 0), 0);

			if(prefs.getBoolean("volume_lock_bt", true)) am.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, prefs.getInt("backup_volume_bt", 0), 0);

			// A missing backup gives ringer mode 0, which is AudioManager.RINGER_MODE_SILENT.
			am.setRingerMode(prefs.getInt("backup_volume_ringer_mode", 0));
			VolumeUtils.setVibrateRinger(SystemSettingsChangeObserverService.serviceContext, am, prefs.getBoolean("vibrate_ringer", false));

		} else {
			// Linking copies whichever of ring and notification moved since the last backup onto
			// the other, and ring wins if both moved. Example: with both backups at 4, the user
			// sets ring to 6, so notification also becomes 6.
			if(prefs.getBoolean("pref_link_programmatically", false))
			{

				if(prefs.getInt("backup_volume_ring", 0) != am.getStreamVolume(AudioManager.STREAM_RING)) am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, am.getStreamVolume(AudioManager.STREAM_RING), 0);
				else if(prefs.getInt("backup_volume_notification", 0) != am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION), 0);
			}

			// uložím aktuální hlasitosti
			editor.putInt("backup_volume_ring", am.getStreamVolume(AudioManager.STREAM_RING));
			editor.putInt("backup_volume_notification", am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
			editor.putInt("backup_volume_music", am.getStreamVolume(AudioManager.STREAM_MUSIC));
			editor.putInt("backup_volume_alarm", am.getStreamVolume(AudioManager.STREAM_ALARM));
			editor.putInt("backup_volume_system", am.getStreamVolume(AudioManager.STREAM_SYSTEM));
			editor.putInt("backup_volume_call", am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

			editor.putInt("backup_volume_bt", am.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO));

			editor.putInt("backup_volume_ringer_mode", am.getRingerMode());
			editor.putBoolean("vibrate_ringer", VolumeUtils.shouldVibrateRinger(SystemSettingsChangeObserverService.serviceContext, am));

			// The app's own change has just been stored as the new backup. Clearing the flag means
			// later outside changes are reverted to that backup again.
			editor.putBoolean("volume_lock_svc_change", false);
			// commit blocks until the write is done; this runs on this worker thread, not the main
			// thread.
			editor.commit();
		}

		// keep the current volumes while the headphones unplug service runs
		if(VolumeUtils.isServiceRunning(this.observer.service, HeadphonesUnplugService.class.getName())) {
			// The same editor is reused and committed a second time, holding the levels as they
			// are after any restore or linking above.
			editor.putInt("pref_current_ringer_vol", am.getStreamVolume(AudioManager.STREAM_RING));
			editor.putInt("pref_current_notif_vol", am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
			editor.putInt("pref_current_media_vol", am.getStreamVolume(AudioManager.STREAM_MUSIC));
			editor.putInt("pref_current_alarm_vol", am.getStreamVolume(AudioManager.STREAM_ALARM));
			editor.putInt("pref_current_system_vol", am.getStreamVolume(AudioManager.STREAM_SYSTEM));
			editor.putInt("pref_current_incall_vol", am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

			editor.putInt("pref_current_system_ring_mode", am.getRingerMode());
			// The vibrate setting is stored only when serviceContext is not null.
			if(SystemSettingsChangeObserverService.serviceContext != null) editor.putBoolean("pref_current_system_vibrate", VolumeUtils.shouldVibrateRinger(SystemSettingsChangeObserverService.serviceContext, am));

			editor.commit();
		}

		// Any ring level above zero cancels the pending raise, including one the lock has just
		// restored.
		int ringVol = am.getStreamVolume(AudioManager.STREAM_RING);
		Log.e("SVC", "hlasitost: "+ringVol);
		if(ringVol > 0)
		{
			RaiseVolumeInActivity.cancelRaiseVolumeIn(this.observer.service);
			Log.e("SVC", "zruseni raiseVolumeIn!");
		}
	}
}
