/*
 * Tests the week view on page 1 of OverviewActivity, whose list holds day header rows and timer
 * rows per profile. start builds the activity and returns the TimersWeekListFragment, and position
 * finds a row by weekday or profile id. The static helpers timer, timerAlarm and idle are shared
 * with the other timer tests. timer builds a Timer, timerAlarm finds the armed timer alarm in the
 * alarm shadow, and idle waits for worker threads and drains the main looper, which must follow
 * each action that stores or arms. nextAt computes the expected trigger time apart from the app's
 * own code.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The week view of OverviewActivity (page 1): adding, editing and deleting timers. */
@RunWith(RobolectricTestRunner.class)
public class TimersWeekViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addingStoresOneTimerPerTickedDayDisablesOverlapAndArmsNextAlarm() {
        int work = profile("Work");
        TimersWeekListFragment week = start();
        // stored meanwhile (no alarm armed yet): the Default profile's Monday 7:30
        Timer existing = timer(2, 7, 30, 0);
        ProfileDatabase.addTimer(app, existing, 1);

        // Tap the Monday row, tick Wednesday too, 7:30, profile Work, OK
        week.allList.performItemClick(null, position(week, 2, false) + 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.timer_wed_chbox)).setChecked(true);
        ((WheelView) dialog.findViewById(R.id.timer_hours)).setCurrentItem(7);
        ((WheelView) dialog.findViewById(R.id.timer_mins)).setCurrentItem(30);
        ((Spinner) dialog.findViewById(R.id.timer_profiles_spinner)).setSelection(1);
        dialog.findViewById(R.id.ok_btn_1).performClick();
        idle();

        ArrayList<Timer> timers = ProfileDatabase.getProfile(app, work).timers;
        assertEquals(2, timers.size());
        // The stored order is not assumed; each day's timer is picked by its day field.
        Timer monday = timers.get(0).day == 2 ? timers.get(0) : timers.get(1);
        Timer wednesday = timers.get(0).day == 4 ? timers.get(0) : timers.get(1);
        assertEquals(4, wednesday.day);
        assertEquals(7, wednesday.startHour);
        assertEquals(30, wednesday.startMinute);
        assertTrue(wednesday.enabled);
        // Monday 7:30 is the Default profile's: saved, but disabled, with a toast naming it
        assertFalse(monday.enabled);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ProfileDatabase.getProfile(app, 1).profileName));
        assertFalse(dialog.isShowing());

        // The next alarm: whichever of Default's Monday and Work's Wednesday comes first
        Calendar next = nextAt(new int[] {2, 4}, 7, 30, 0);
        ScheduledAlarm alarm = timerAlarm(app);
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        boolean isMonday = next.get(Calendar.DAY_OF_WEEK) == 2;
        // A Monday alarm belongs to Default (id 1) and the existing timer; a Wednesday alarm
        // belongs to Work and its new timer.
        assertEquals(isMonday ? 1 : work, intent.getIntExtra("profile_id", 0));
        assertEquals(isMonday ? existing.id : wednesday.id, intent.getIntExtra("timer_id", 0));
    }

    @Test
    public void editingAndDeletingFromTheWeekViewChangeTheStoredTimer() {
        int work = profile("Work");
        ProfileDatabase.addTimer(app, timer(3, 8, 0, 0), work);
        TimersWeekListFragment week = start();

        // Tap the timer, 8:45, hand it to the Default profile, OK
        week.allList.performItemClick(null, position(week, work, true) + 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.timer_mins)).setCurrentItem(45);
        ((Spinner) dialog.findViewById(R.id.timer_profiles_spinner)).setSelection(0);
        dialog.findViewById(R.id.ok_btn_2).performClick();
        idle();

        // Handing the timer to another profile moves it out of Work and into Default, keeping its
        // day and hour.
        assertTrue(ProfileDatabase.getProfile(app, work).timers.isEmpty());
        ArrayList<Timer> timers = ProfileDatabase.getProfile(app, 1).timers;
        assertEquals(1, timers.size());
        assertEquals(3, timers.get(0).day);
        assertEquals(8, timers.get(0).startHour);
        assertEquals(45, timers.get(0).startMinute);
        assertTrue(timers.get(0).enabled);
        // The armed alarm now carries the moved timer's id.
        assertEquals(timers.get(0).id, shadowOf(timerAlarm(app).operation).getSavedIntent().getIntExtra("timer_id", 0));

        // The refreshed list shows it under Default; delete it there and confirm
        week.allList.performItemClick(null, position(week, 1, true) + 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(ProfileDatabase.getProfile(app, 1).timers.isEmpty());
        // No row of Default remains, which shows the list was refreshed after the delete.
        assertEquals(-1, position(week, 1, true));
        assertNull(timerAlarm(app));
    }

    @Test
    public void oddEvenWeekTimerFiresInItsWeeksAndShowsInItsList() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_odd_eve_week_timer_enabled", true).commit();
        int work = profile("Work");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Odd (1) or even (2) week of the year: the other than tomorrow's, so it skips a week
        int parity = tomorrow.get(Calendar.WEEK_OF_YEAR) % 2 == 1 ? 2 : 1;
        ProfileDatabase.addTimer(app, timer(tomorrow.get(Calendar.DAY_OF_WEEK), 10, 0, parity), work);
        TimersWeekListFragment week = start();

        Calendar next = nextAt(new int[] {tomorrow.get(Calendar.DAY_OF_WEEK)}, 10, 0, parity);
        assertEquals(next.getTimeInMillis(), timerAlarm(app).triggerAtTime);
        // The top view's next-timer text begins with the profile's name.
        assertTrue(week.topView.nextTimerText.getText().toString().startsWith("Work"));

        Timer stored = ProfileDatabase.getProfile(app, work).timers.get(0);
        TimersListAdapter own = parity == 1 ? week.oddAdapter : week.evenAdapter;
        TimersListAdapter other = parity == 1 ? week.evenAdapter : week.oddAdapter;
        // Each week's adapter lists only the timers of its parity.
        assertNotEquals(-1, own.findTimerPosition(stored));
        assertEquals(-1, other.findTimerPosition(stored));

        // On the other week's tab, tapping the header turns to the tab that lists the next timer
        (parity == 1 ? week.evenTab : week.oddTab).performClick();
        (parity == 1 ? week.evenList : week.oddList).performItemClick(null, 0, 0);
        assertTrue((parity == 1 ? week.oddTab : week.evenTab).isChecked());
        assertEquals(View.VISIBLE, (parity == 1 ? week.oddList : week.evenList).getVisibility());
    }

    @Test
    public void switchingTheClockFormatOnTheEndSideKeepsBothTimes() {
        int work = profile("Work");
        Timer stored = timer(3, 8, 0, 0);
        stored.hasEndTime = true;
        stored.endHour = 10;
        stored.endProfileId = 1;
        ProfileDatabase.addTimer(app, stored, work);
        TimersWeekListFragment week = start();

        week.allList.performItemClick(null, position(week, work, true) + 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Switching to the end side and toggling the 24/12-hour format there must leave both the
        // start hour 8 and the end hour 10 unchanged.
        dialog.findViewById(R.id.timer_to_btn).performClick();
        dialog.findViewById(R.id.timer_24_12_toggle).performClick();
        dialog.findViewById(R.id.ok_btn_2).performClick();
        idle();

        Timer saved = ProfileDatabase.getProfile(app, work).timers.get(0);
        assertEquals(8, saved.startHour);
        assertTrue(saved.hasEndTime);
        assertEquals(10, saved.endHour);
    }

    @Test
    public void aTimerInsideAnOvernightRangeOverlapsIt() {
        // A timer on day 3 from 22:00 to 6:00 runs past midnight into day 4.
        Timer night = timer(3, 22, 0, 0);
        night.hasEndTime = true;
        night.endHour = 6;
        ArrayList<Timer> timers = new ArrayList<Timer>();
        timers.add(night);
        // The same evening and the next morning lie inside; 7:00 the next day is after the end
        for (Timer other : new Timer[] {timer(3, 23, 0, 0), timer(4, 5, 0, 0), timer(4, 7, 0, 0)}) {
            timers.add(other);
            // Day 3 at 23:00 and day 4 at 5:00 fall inside the range and overlap; day 4 at 7:00 is
            // after 6:00 and does not. Each checked timer is in the list while it is tested, so
            // isOverlapping must not count the timer against itself.
            assertEquals(other.startHour != 7, Timer.isOverlapping(timers, other, app));
            timers.remove(other);
        }
    }

    private TimersWeekListFragment start() {
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class,
                new Intent(app, OverviewActivity.class)).setup().get();
        idle();
        // Page 1 of overview_pager holds the week fragment.
        return (TimersWeekListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.overview_pager + ":1");
    }

    /** Adapter position of the day row (timer false, id = weekday) or first timer row of profile id. */
    private static int position(TimersWeekListFragment week, int id, boolean timer) {
        // Returns the first matching adapter position, or -1 when there is none; day rows carry
        // the weekday as itemId, and timer rows carry the profile id.
        for (int i = 0; i < week.allAdapter.getCount(); i++) {
            TimerEntry entry = week.allAdapter.getEntry(i);
            if (entry.itemId == id && (entry.timer != null) == timer)
                return i;
        }
        return -1;
    }

    private int profile(String name) {
        Profile profile = new Profile();
        profile.profileName = name;
        return ProfileDatabase.insertProfile(app, profile);
    }

    /**
     * Parity 0 means any week; TimersAlarmTest and TimersProfilesTabTest use this builder too.
     */
    static Timer timer(int day, int hour, int minute, int parity) {
        Timer timer = new Timer();
        timer.day = day;
        timer.startHour = hour;
        timer.startMinute = minute;
        timer.weekParity = parity;
        return timer;
    }

    /** The first moment after now on one of days at hour:minute in a week of the parity (0 = any). */
    private static Calendar nextAt(int[] days, int hour, int minute, int parity) {
        Calendar now = Calendar.getInstance();
        // Offset 0 is today, taken only if the time is still ahead. The loop has no bound but ends
        // within two weeks for valid days: days {2, 4} at 7:30, asked on Tuesday at 8:00, return
        // Wednesday 7:30.
        for (int offset = 0; ; offset++) {
            Calendar c = (Calendar) now.clone();
            c.add(Calendar.DAY_OF_YEAR, offset);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // Same rule as the test: an odd week is parity 1 and an even week is 2.
            boolean weekOk = parity == 0 || (c.get(Calendar.WEEK_OF_YEAR) % 2 == 1 ? 1 : 2) == parity;
            for (int day : days)
                if (c.get(Calendar.DAY_OF_WEEK) == day && c.after(now) && weekOk)
                    return c;
        }
    }

    /** The armed timer alarm (ProfileAlarmReciever, no calendar data), or null. */
    static ScheduledAlarm timerAlarm(Context context) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Calendar alarms carry data, so requiring none keeps only the timer alarm.
            if (intent.getComponent() != null && intent.getData() == null
                    && intent.getComponent().getClassName().equals(ProfileAlarmReciever.class.getName()))
                return alarm;
        }
        return null;
    }

    /** Lets the header's worker threads finish, then runs what they posted. */
    static void idle() {
        // Threads named "Thread-" with a number are unnamed Java threads, and each one is joined
        // for up to two seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    // An interrupted wait fails the test.
                    throw new AssertionError(e);
                }
            }
        }
        // Then the work those threads posted to the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
