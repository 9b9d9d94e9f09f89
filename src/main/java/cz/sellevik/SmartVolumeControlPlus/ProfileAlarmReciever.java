package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Handles timer and calendar alarms: loads the target profile and applies it unless it is already
 * the active one.
 */
public class ProfileAlarmReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Arms the following timer first, so the chain goes on when this alarm changes nothing.
		NextTimerFinder.scheduleNextTimer(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int profileId = intent.getIntExtra("profile_id", -1);
		int alarmId = intent.getIntExtra("timer_id", -1);
		int calendarId = intent.getIntExtra("calendar_timer_id", -1);
		boolean calendarStartEvent = intent.getBooleanExtra("calender_start_event", false);

		boolean calendarStartTo = intent.getBooleanExtra("calender_starTo", false);

		try {

			if (profileId != -1) {
				Profile profile = null;

				// A calendar "back" alarm applies the profile stored in pref_calender_back_profile_id
				// (default "1") instead of the extra's id. The extra must still differ from -1.
				if (calendarStartTo) {
					profile = ProfileDatabase.getProfile(context, Integer.parseInt(prefs.getString("pref_calender_back_profile_id", "1")));
				} else {
					profile = ProfileDatabase.getProfile(context, profileId);
				}
				if (profile == null) {
					// Profile no longer exists
					return;
				}
				Timer alarm = null;
				// -2 builds a timer for the current moment. DAY_OF_WEEK runs 1 = Sunday through 7
				// = Saturday.
				if (alarmId == -2) {
					// Timer for the current time
					Calendar cal = Calendar.getInstance();
					cal.get(Calendar.DAY_OF_WEEK);
					alarm = new Timer();

					alarm.day = cal.get(Calendar.DAY_OF_WEEK);
					alarm.startHour = cal.get(Calendar.HOUR_OF_DAY);
					alarm.startMinute = cal.get(Calendar.MINUTE);

				} else if (alarmId != -1) {

					// A real timer id is ignored when the timer service is off or when the profile
					// has no timer with that id.
					boolean serviceEnabled = prefs.getBoolean("pref_timer_service_enable", true);
					if (!serviceEnabled) {
						// Service not enabled
						return;
					}
					for (Timer a : profile.timers) {
						if (a.id == alarmId) {
							alarm = a;
							break;
						}
					}
					if (alarm == null) {
						return;
					}
				}
				if (calendarId != -1) {

					boolean calendarServiceEnabled = prefs.getBoolean("pref_calender_service_enable", true);
					if (!calendarServiceEnabled) {
						// Service not enabled
						return;
					}
					try {

						ProfileDatabase.deleteCalendarTimer(context, calendarId);
						SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
						mEditor.putString("tag_last_profile", profile.profileName);
						mEditor.putString("tag_last_name", intent.getStringExtra("tag_last_name"));

						if (calendarStartEvent) {
							// A start event remembers the currently active profile (1 when none is
							// stored), so the matching end event can return to it (apart from the
							// pref_calender_back_profile setting, which it must not overwrite).
							int oldPreviousProfileId = prefs.getInt("pref_profile_id", -1);
							if (oldPreviousProfileId == -1) {
								oldPreviousProfileId = 1;
							}
							mEditor.putString("pref_calender_back_profile_id", Integer.toString(oldPreviousProfileId));
							mEditor.commit();
						}

						mEditor.commit();

					} catch (SQLiteException e) {
						// Database broke down

					}
				}

				int currentProfileId = 1;
				currentProfileId = prefs.getInt("pref_profile_id", 1);
				// An already active profile is not reapplied: only the broadcast is sent, with no
				// sound and no timer record.
				if (currentProfileId == profile.profileId) {
					// Profile alerady active
					context.sendBroadcast(new Intent("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION"));
					return;
				} else if (currentProfileId != profile.profileId) {
					// activate profile
					profile.applyOrShowDialog(context, alarm, false);

					// Cancel raise volume in if profile has changed.
					if (profile.profileId != currentProfileId) {
						RaiseVolumeInActivity.cancelRaiseVolumeIn(context);
					}

					VolumeUtils.playChangeProfileSound(context);
					// Set only for the -2 case or a matched timer id. Calendar-only alarms record
					// nothing.
					if (alarm != null) {
						// Stored this timer as used
						SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
						mEditor.putString("pref_last_active_timer_profile_name", profile.profileName);
						mEditor.putInt("pref_last_active_timer_day", alarm.day);
						mEditor.putInt("pref_last_active_timer_hours", alarm.startHour);
						mEditor.putInt("pref_last_active_timer_mins", alarm.startMinute);

						mEditor.commit();
					}

					// Notify that profile was changed
					context.sendBroadcast(new Intent("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION"));

				}
			}
		} catch (SQLiteException e) {
			// Cannot get profile
			return;
		}

	}

}
