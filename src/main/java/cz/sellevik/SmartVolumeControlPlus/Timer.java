/*
 * Holds one weekly profile switch and settles the order and the clashes between such switches.
 * compareTo sorts by weekday counted from the static firstWeekDay, then by start minute.
 * isOverlapping scans a list and uses covers to test whether one timer's span holds another's
 * start, also past midnight. The check-time accessors only read and write a shared preference.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * A weekly timer: on day (java.util.Calendar, 1 = Sunday .. 7 = Saturday) at startHour:startMinute
 * the owning profile is applied; with hasEndTime, endProfileId is applied at endHour:endMinute.
 * weekParity 0 = every week, 1 = odd weeks, 2 = even weeks.
 */
public class Timer implements Comparable {
	/**
	 * First day of the week (Calendar day, 2 = Monday); the sort order starts with it.
	 */
	public static int firstWeekDay = 2;

	public int id;
	public int profileId;
	public int day;
	public int startHour;
	public int startMinute;
	public int endHour;
	public int endMinute;
	public boolean hasEndTime;
	public int endProfileId;
	public int weekParity;
	public boolean enabled;

	/**
	 * Defaults: Monday, no owning or end profile (-1), no end time, every week, enabled.
	 */
	public Timer() {
		id = -1;
		profileId = -1;
		day = 2;
		startHour = 0;
		startMinute = 0;
		endHour = 0;
		endMinute = 0;
		hasEndTime = false;
		endProfileId = -1;
		weekParity = 0;
		enabled = true;
	}

	public Timer(Timer t) {
		id = t.id;
		profileId = t.profileId;
		day = t.day;
		startHour = t.startHour;
		startMinute = t.startMinute;
		endHour = t.endHour;
		endMinute = t.endMinute;
		hasEndTime = t.hasEndTime;
		endProfileId = t.endProfileId;
		weekParity = t.weekParity;
		enabled = t.enabled;
	}

	@Override
	public int compareTo(Object o) {
		Timer t = (Timer) o;
		// Days are shifted so firstWeekDay becomes 0: with 2, Sunday (1) gives (1 - 2 + 7) % 7 = 6
		// and sorts last. The same day and the same start minute return 0.
		int d1 = (day - firstWeekDay + 7) % 7;
		int d2 = (t.day - firstWeekDay + 7) % 7;
		if (d1 != d2) {
			return d1 < d2 ? -1 : 1;
		}
		int m1 = startHour * 60 + startMinute;
		int m2 = t.startHour * 60 + t.startMinute;
		return m1 < m2 ? -1 : (m1 == m2 ? 0 : 1);
	}

	/**
	 * True when another enabled timer of the list fires on the same day and in a shared week at
	 * the same minute, or starts inside the other's start-end range, which runs into the next day
	 * when it ends at or before its start. Disabled timers never overlap; the timer itself (same
	 * object) is skipped.
	 */
	public static boolean isOverlapping(ArrayList timers, Timer timer, Context context) {
		if (!timer.enabled) return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean parity = prefs.getBoolean("pref_odd_eve_week_timer_enabled", false);
		for (Object o : timers) {
			Timer t = (Timer) o;
			if (t == timer || !t.enabled) continue;
			// A pair is skipped only when the odd/even option is on and both timers are tied to
			// different weeks; an every-week timer (0) always meets the other.
			if (parity && t.weekParity != 0 && timer.weekParity != 0 && t.weekParity != timer.weekParity) continue;
			int s1 = timer.startHour * 60 + timer.startMinute;
			int s2 = t.startHour * 60 + t.startMinute;
			if ((t.day == timer.day && s1 == s2) || timer.covers(t.day, s2) || t.covers(timer.day, s1)) {
				return true;
			}
		}
		return false;
	}

	private boolean covers(int otherDay, int minute) {
		int s = startHour * 60 + startMinute;
		int e = endHour * 60 + endMinute;
		// Example: 22:00-02:00 gives s 1320 and e 120, which is raised to 1560; a next-day start
		// at 01:00 becomes 60 + 1440 = 1500, inside the span. Day 7 wraps to 1. Bounds are strict,
		// and a timer without an end time covers nothing.
		if (e <= s) e += 24 * 60;
		if (otherDay == day % 7 + 1) minute += 24 * 60;
		else if (otherDay != day) return false;
		return hasEndTime && minute > s && minute < e;
	}

	/**
	 * Time of the last help-center cache check; -1 when none is stored.
	 */
	public static long getCacheCheckTime(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_help_center_check_time", -1);
	}

	public static void setCacheCheckTime(Context context, long time) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_help_center_check_time", time).commit();
	}
}
