package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

/**
 * Runs when the raise alarm fires.
 */
public class RaiseVolumeInReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // stop notification service
        Intent serviceIntent = new Intent(context, RaiseVolumeInNotificationService.class);
        // The service is stopped and the time cleared before the checks below, so the schedule
        // ends even when no volume is raised.
        context.stopService(serviceIntent);

        //clear up shared prefs
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("pref_raise_volume_in_time", -1);
        ed.commit();

        //dont raise volume if speed volume service is running or if headphone service is running and user doesn't want raise in for it
        if ((VolumeUtils.isServiceRunning(context, HeadphonesService.class.getName())
                && !prefs.getBoolean("pref_raise_volume_in_headphones_enabled", false))
                || VolumeUtils.isServiceRunning(context, SpeedVolumeService.class.getName())) return;
        //change to ringing mode
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Marked as the app's own change first, so the volume lock keeps the raised levels.
        ed.putBoolean("volume_lock_svc_change", true);
        ed.commit();
        // Leaves silent or vibrate mode before the volumes are raised.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        //change volume
        float vol = (float) prefs.getInt("pref_raise_volume_in_volume", 80) / 100;
        // Flag 0 changes the volume without showing any volume UI.
        am.setStreamVolume(AudioManager.STREAM_RING, Math.round(am.getStreamMaxVolume(AudioManager.STREAM_RING) * vol), 0);
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, Math.round(am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) * vol), 0);
        am.setStreamVolume(AudioManager.STREAM_SYSTEM, Math.round(am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) * vol), 0);
    }
}
