/*
 * Re-plans the calendar-driven profiles, then replaces the pending alarm for
 * CalendarProfilesService with one that starts the service again after the configured frequency,
 * and stops the service.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

class AlarmRescheduler implements Runnable
{
	final CalendarProfilesService service;

	AlarmRescheduler(CalendarProfilesService service)
	{
		this.service = service;
	}

	public void run()
	{
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(service.context);
		//next time
		  CalendarProfiles.scheduleProfiles(service.context);
		  // The preference is stored as a string and parsed here, so a non-numeric value throws
		  // NumberFormatException. For example, "600000" sets the next wake-up 600000 ms after
		  // now.
		  long frequency = Long.parseLong(shared_pref.getString("pref_calendar_profiles_frequency", "1800000"));
		  AlarmManager mgr = (AlarmManager) service.getSystemService(service.ALARM_SERVICE);
		  Intent in1 = new Intent(service.context, CalendarProfilesService.class);//service
		  PendingIntent CalendarProfilePendingIntent = PendingIntent.getService(service.context, 0, in1, 0);
		  // An identical intent with request code 0 matches the earlier PendingIntent, so
		  // cancelling first leaves a single pending restart.
		  mgr.cancel(CalendarProfilePendingIntent);
		  Calendar cal = Calendar.getInstance();
		  mgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + frequency, CalendarProfilePendingIntent);
		  service.stopSelf();
	}
}
