/*
 * Scans every enabled timer of every stored profile, day by day, for its next start and end, and
 * keeps the earliest moment after from. findNext turns that moment into a TimerHolder for display,
 * and scheduleNextTimer into a single RTC_WAKEUP broadcast. Each call reads the profiles from the
 * database again, and a database error counts as no timer at all.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Finds the next profile switch of all enabled timers and arms the one alarm that
 * ProfileAlarmReciever handles. A timer switches to its profile at its start and, with an end
 * time, to its end profile at its end (the next day when the end is not after the start). Odd/even
 * week timers count the week number of their start day.
 */
public class NextTimerFinder {

    /** A switch: when, which timer, the profile it applies and whether it is the timer's end. */
    private static class Switch {
        /**
         * Epoch milliseconds of the switch.
         */
        long time;
        Timer timer;
        Profile target;
        boolean end;
    }

    /**
     * The next switch after from, or null: label is the profile it applies, timer the timer (for
     * an end, a copy of it with the end's day and time as its start, so it shows as that moment).
     */
    public static TimerHolder findNext(Context context, Calendar from) {
        Switch next = nextSwitch(context, from);
        if (next == null)
            return null;

        TimerHolder holder = new TimerHolder();
        holder.label = next.target.profileName;
        holder.timer = next.timer;
        // For example, a Monday 22:00 to 06:00 timer whose end comes next yields a copy with day
        // Tuesday and start 06:00.
        if (next.end) {
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(next.time);
            holder.timer = new Timer(next.timer);
            holder.timer.day = when.get(Calendar.DAY_OF_WEEK);
            holder.timer.startHour = next.timer.endHour;
            holder.timer.startMinute = next.timer.endMinute;
        }
        return holder;
    }

    /**
     * Replaces the armed timer alarm with one for the next switch from now. A start sends the
     * owner's profile_id and the timer_id; an end sends the end profile with timer_id -2 ("now").
     * With pref_timer_service_enable off, or no switch ahead, the alarm is only cancelled.
     */
    public static void scheduleNextTimer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ProfileAlarmReciever.class);
        intent.setAction("cz.sellevik.SmartVolumeControlPlus.PROFILE_ALARM_ACTION");

        Switch next = null;
        // A missing preference counts as enabled.
        if (prefs.getBoolean("pref_timer_service_enable", true))
            next = nextSwitch(context, Calendar.getInstance());

        if (next == null) {
            // Same target, action and request code 0 as the armed alarm; PendingIntent matching
            // ignores extras, so this finds and cancels it.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return;
        }

        intent.putExtra("profile_id", next.target.profileId);
        intent.putExtra("timer_id", next.end ? -2 : next.timer.id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // set with an equal PendingIntent replaces the earlier alarm, so at most one is armed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.time, pendingIntent);
    }

    private static Switch nextSwitch(Context context, Calendar from) {
        ArrayList<Profile> profiles;
        try {
            profiles = ProfileDatabase.getProfiles(context);
        } catch (SQLiteException e) {
            // A null here also makes scheduleNextTimer cancel the alarm.
            return null;
        }

        Switch next = null;
        for (Profile profile : profiles) {
            for (Timer timer : profile.timers) {
                if (!timer.enabled)
                    continue;

                Profile endProfile = null;
                // An end profile id that matches no stored profile leaves endProfile null, and the
                // end is then skipped.
                if (timer.hasEndTime) {
                    for (Profile p : profiles) {
                        if (p.profileId == timer.endProfileId)
                            endProfile = p;
                    }
                }

                // From yesterday, whose end may still be ahead, over two weeks for the parity
                for (int offset = -1; offset <= 14; offset++) {
                    // Cloned for each day, so from never changes; the 16 days cover this weekday
                    // in both week parities.
                    Calendar start = (Calendar) from.clone();
                    start.add(Calendar.DAY_OF_YEAR, offset);
                    if (start.get(Calendar.DAY_OF_WEEK) != timer.day)
                        continue;
                    // An odd week number gives 1 and an even one 2; weekParity 0 accepts both.
                    int parity = start.get(Calendar.WEEK_OF_YEAR) % 2 == 1 ? 1 : 2;
                    if (timer.weekParity != 0 && timer.weekParity != parity)
                        continue;

                    start.set(Calendar.HOUR_OF_DAY, timer.startHour);
                    start.set(Calendar.MINUTE, timer.startMinute);
                    start.set(Calendar.SECOND, 0);
                    start.set(Calendar.MILLISECOND, 0);
                    // Strictly after from, so a switch at exactly that moment is not picked again;
                    // on equal times the first one found stays.
                    if (start.after(from) && (next == null || start.getTimeInMillis() < next.time))
                        next = newSwitch(start, timer, profile, false);

                    if (endProfile != null) {
                        Calendar end = (Calendar) start.clone();
                        end.set(Calendar.HOUR_OF_DAY, timer.endHour);
                        end.set(Calendar.MINUTE, timer.endMinute);
                        // An end not after the start moves to the next day: 22:00 to 06:00 ends at
                        // 06:00 the next morning, and equal times give a span of 24 hours.
                        if (!end.after(start))
                            end.add(Calendar.DAY_OF_YEAR, 1);
                        if (end.after(from) && (next == null || end.getTimeInMillis() < next.time))
                            next = newSwitch(end, timer, endProfile, true);
                    }
                }
            }
        }
        return next;
    }

    private static Switch newSwitch(Calendar when, Timer timer, Profile target, boolean end) {
        Switch s = new Switch();
        s.time = when.getTimeInMillis();
        s.timer = timer;
        s.target = target;
        s.end = end;
        return s;
    }
}
