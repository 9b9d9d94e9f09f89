/*
 * Reacts only to the boot broadcast; any other action returns at once. Each mode service starts
 * only when its autostart preference is true, and an unset preference counts as false. The timer
 * and calendar scheduling run on every boot.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * After boot, re-arms the timer and calendar alarms and starts speed volume and headphones mode
 * when their autostart boxes (pref_speed_volume_autostart, pref_headphones_autostart) are checked.
 */
public class AutostartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean("pref_speed_volume_autostart", false)) {
			context.startService(new Intent(context, SpeedVolumeService.class));
		}
		if (prefs.getBoolean("pref_headphones_autostart", false)) {
			context.startService(new Intent(context, HeadphonesService.class));
		}
		// Alarms do not outlive a reboot: arm the next timer and reschedule the calendar profiles.
		NextTimerFinder.scheduleNextTimer(context);
		// Starting this service is enough, because each start runs AlarmRescheduler.
		context.startService(new Intent(context, CalendarProfilesService.class));
	}
}
