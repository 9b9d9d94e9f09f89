/*
 * Tests calendar-driven profile switching against a fake calendar provider registered under the
 * com.android.calendar authority. schedule starts CalendarProfilesService, which reads calendars,
 * events and instances from the provider. For each matching instance, the service arms an alarm at
 * its start and, when an end profile applies, another at its end, plus its own wake-up. alarm
 * finds these by data string "calendar_timer:<instance id>" or "<id>to", and fire hands their
 * intent to ProfileAlarmReciever. Profiles carry their tag in the description field, and the
 * service's settings are set and read in default shared preferences.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static cz.sellevik.SmartVolumeControlPlus.TimersWeekViewTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Calendar profiles: CalendarProfilesService arms alarms from tagged events, ProfileAlarmReciever applies them. */
@RunWith(RobolectricTestRunner.class)
public class TimersCalendarTest {

    /** The calendar provider: calendar 1, its events {id, title, description}, instances {id, begin, end, event}. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * The lists are static so that tests can fill them and the provider instance Robolectric
         * builds can read them; calendar clears both before each test, because static lists
         * outlive a single test.
         */
        static final ArrayList<Object[]> events = new ArrayList<Object[]>();
        static final ArrayList<Object[]> instances = new ArrayList<Object[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first path segment picks the table, and the projection the service asks for sets
            // the cursor's columns, so each row must match its length and order.
            String table = uri.getPathSegments().get(0);
            // The calendars table always answers with one row, calendar id 1.
            if (table.equals("calendars"))
                cursor.addRow(new Object[] {1, "Mine"});
            else if (table.equals("events"))
                for (Object[] row : events)
                    cursor.addRow(row);
            else
                for (Object[] row : instances)
                    if (selection.endsWith("=" + row[3]))
                        cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void calendar() {
        CalendarProvider.events.clear();
        CalendarProvider.instances.clear();
        // Registers the provider under the calendar authority, so the service's queries reach this
        // class.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    @Test
    public void taggedEventArmsStartAndEndAlarmsThatApplyTheProfiles() {
        int work = profile("Work", "Work");
        int home = profile("Home", "Home");
        long begin = System.currentTimeMillis() + 3600000L;
        // In the title "Work@Home", the tag before @ is the start profile and the one after it is
        // the end profile.
        CalendarProvider.events.add(new Object[] {1, "Work@Home", null});
        CalendarProvider.instances.add(new Object[] {7, begin, begin + 3600000L, 1});
        schedule();

        ScheduledAlarm start = alarm("calendar_timer:7");
        // The end alarm's data is the instance id with "to" appended.
        ScheduledAlarm end = alarm("calendar_timer:7to");
        assertEquals(begin, start.triggerAtTime);
        assertEquals(begin + 3600000L, end.triggerAtTime);
        // The service re-arms itself (default every 30 minutes)
        assertNotNull(alarm(null));

        fire(start);
        assertEquals(work, prefs.getInt("pref_profile_id", -1));
        // The profile active before the event (Default, id 1) is stored as text, to return to
        // later.
        assertEquals("1", prefs.getString("pref_calender_back_profile_id", null));
        assertEquals("Work", prefs.getString("tag_last_profile", null));
        // Once the start has fired, ProfileDatabase holds no event instance ids.
        assertTrue(ProfileDatabase.getEventInstanceIds(app).isEmpty());
        fire(end);
        assertEquals(home, prefs.getInt("pref_profile_id", -1));
    }

    @Test
    public void starProfileKeepsEventsInItsWindowAndReturnsToTheProfileBefore() {
        // The window for "*" profiles runs from 9:30 to 17:15; with back profile "0", the end
        // returns to the profile active before, as the asserts below show.
        prefs.edit().putInt("pref_calender_star_hours", 9).putInt("pref_calender_star_mins", 30)
                .putInt("pref_calender_star_hours_to", 17).putInt("pref_calender_star_mins_to", 15)
                .putString("pref_calender_back_profile", "0").commit();
        // The "*" tag makes Busy apply to untagged events such as "Dentist".
        int star = profile("Busy", "*");
        int before = profile("Before", null);
        prefs.edit().putInt("pref_profile_id", before).commit();
        CalendarProvider.events.add(new Object[] {1, "Dentist", null});
        // Instance 11 (12:00 to 13:00) lies inside 9:30 to 17:15. Instance 12 starts at 17:20,
        // after the window, and instance 13 runs from 8:00 to 9:10, wholly before it, so only 11
        // is armed.
        CalendarProvider.instances.add(new Object[] {11, tomorrow(12, 0), tomorrow(13, 0), 1});
        CalendarProvider.instances.add(new Object[] {12, tomorrow(17, 20), tomorrow(18, 0), 1});
        CalendarProvider.instances.add(new Object[] {13, tomorrow(8, 0), tomorrow(9, 10), 1});
        schedule();

        assertNull(alarm("calendar_timer:12"));
        assertNull(alarm("calendar_timer:13"));
        fire(alarm("calendar_timer:11"));
        assertEquals(star, prefs.getInt("pref_profile_id", -1));
        fire(alarm("calendar_timer:11to"));
        assertEquals(before, prefs.getInt("pref_profile_id", -1));

        // Without a window (hours -1) every event counts
        prefs.edit().putInt("pref_calender_star_hours", -1).commit();
        schedule();
        assertNotNull(alarm("calendar_timer:12"));
        assertNotNull(alarm("calendar_timer:13"));
        // Back profile "-2": no return at the end
        prefs.edit().putString("pref_calender_back_profile", "-2").commit();
        schedule();
        assertNotNull(alarm("calendar_timer:11"));
        assertNull(alarm("calendar_timer:11to"));
    }

    @Test
    public void revertMarkerWithHashIsNoPlainMention() {
        // The tags differ from the profile names, so matching goes by the description tag.
        int wrk = profile("Work", "WRK");
        int home = profile("Home", "HOME");
        long begin = System.currentTimeMillis() + 3600000L;
        // In "HOME@#WRK", HOME is the start profile and WRK the end one; event 2 puts the same
        // text in its description instead of the title.
        CalendarProvider.events.add(new Object[] {1, "Trip HOME@#WRK", null});
        CalendarProvider.events.add(new Object[] {2, "Trip", "HOME@#WRK"});
        CalendarProvider.instances.add(new Object[] {7, begin, begin + 3600000L, 1});
        CalendarProvider.instances.add(new Object[] {8, begin + 7200000L, begin + 10800000L, 2});
        schedule();

        // Both instances switch to HOME at their start and to WRK at their end.
        for (String id : new String[] {"7", "8"}) {
            fire(alarm("calendar_timer:" + id));
            assertEquals(home, prefs.getInt("pref_profile_id", -1));
            fire(alarm("calendar_timer:" + id + "to"));
            assertEquals(wrk, prefs.getInt("pref_profile_id", -1));
        }
    }

    @Test
    public void resyncDropsTheAlarmsOfAChangedEvent() {
        profile("Work", "Work");
        int home = profile("Home", "Home");
        long now = System.currentTimeMillis();
        // Event 1 names Work@Home in its title; event 2 names only Work, in its description.
        CalendarProvider.events.add(new Object[] {1, "Meeting Work@Home", null});
        CalendarProvider.events.add(new Object[] {2, "Trip", "Work"});
        // Instance 7 began ten minutes ago, so only its end alarm lies ahead.
        CalendarProvider.instances.add(new Object[] {7, now - 600000L, now + 3600000L, 1});
        CalendarProvider.instances.add(new Object[] {8, now + 3600000L, now + 7200000L, 2});
        schedule();
        assertNotNull(alarm("calendar_timer:7to"));

        // The running meeting is deleted and the trip now names Home
        CalendarProvider.events.remove(0);
        // After the removal, the trip sits at index 0, which this replaces with a Home tag.
        CalendarProvider.events.set(0, new Object[] {2, "Trip", "Home"});
        schedule();
        // Rescheduling drops the end alarm of the deleted event's instance instead of leaving it
        // armed.
        assertNull(alarm("calendar_timer:7to"));
        // Instance 8's start alarm now applies Home, the event's new tag.
        fire(alarm("calendar_timer:8"));
        assertEquals(home, prefs.getInt("pref_profile_id", -1));
    }

    @Test
    public void calendarToggleOffStopsTheCalendarSwitching() {
        profile("Work", "Work");
        long begin = System.currentTimeMillis() + 3600000L;
        // A plain tag without @ gives no end profile, so no "to" alarm is armed.
        CalendarProvider.events.add(new Object[] {1, "Meeting", "Work"});
        CalendarProvider.instances.add(new Object[] {7, begin, begin + 3600000L, 1});
        schedule();
        ScheduledAlarm start = alarm("calendar_timer:7");
        assertNull(alarm("calendar_timer:7to"));

        MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class,
                new Intent(app, MainTabsActivity.class)).setup().get();
        idle();
        int current = prefs.getInt("pref_profile_id", 1);
        activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":0")
                .getView().findViewById(R.id.pref_profiles_calender_toggle_btn).performClick();
        // The Controls tab toggle stores false under pref_calender_service_enable.
        assertFalse(prefs.getBoolean("pref_calender_service_enable", true));
        fire(start);
        // With the service off, the start alarm keeps the current profile, and instance 7 stays
        // among the stored ids.
        assertEquals(current, prefs.getInt("pref_profile_id", 1));
        assertTrue(ProfileDatabase.getEventInstanceIds(app).contains(7));
    }

    /** Starts the service as the app does and waits for its worker. */
    private void schedule() {
        // create then startCommand follow the lifecycle of a started service; idle lets its worker
        // finish before alarms are read.
        Robolectric.buildService(CalendarProfilesService.class, new Intent(app, CalendarProfilesService.class))
                .create().startCommand(0, 1);
        idle();
    }

    /** The armed alarm with this calendar data, or (null) the service's own wake-up. */
    private ScheduledAlarm alarm(String data) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // With null data, the match is the alarm whose intent targets CalendarProfilesService
            // itself; otherwise the intent's data string must equal data. The first match in the
            // shadow's order is returned.
            if (data == null ? intent.getComponent().getClassName().equals(CalendarProfilesService.class.getName())
                    : data.equals(intent.getDataString()))
                return alarm;
        }
        return null;
    }

    private void fire(ScheduledAlarm alarm) {
        new ProfileAlarmReciever().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        idle();
    }

    private int profile(String name, String tag) {
        Profile profile = new Profile();
        profile.profileName = name;
        // The description holds the tag the service matches against event titles and descriptions.
        profile.description = tag;
        return ProfileDatabase.insertProfile(app, profile);
    }

    /**
     * Local time tomorrow at hour:minute with seconds zeroed; the milliseconds stay as they are
     * now.
     */
    private static long tomorrow(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }
}
