/*
 * Exercises the timer alarm end to end against the app's database, preferences, and Robolectric's
 * alarm and audio shadows. Each test stores profiles and a timer through ProfileDatabase and
 * triggers arming with a boot broadcast or by starting MainTabsActivity. It then reads the armed
 * alarm back with TimersWeekViewTest.timerAlarm and fires it by handing its saved intent straight
 * to ProfileAlarmReciever. Results are read from default shared preferences and the ring stream
 * volume. idle follows each broadcast, click or fire, so that worker threads and main-looper posts
 * finish before anything is checked.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static cz.sellevik.SmartVolumeControlPlus.TimersWeekViewTest.idle;
import static cz.sellevik.SmartVolumeControlPlus.TimersWeekViewTest.timerAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The timer alarm: armed after boot or at app start, fired into ProfileAlarmReciever. */
@RunWith(RobolectricTestRunner.class)
public class TimersAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The ring stream volume is read back to see that a fired profile was really applied.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);

    @Test
    public void timerAlarmAppliesItsProfileAndRecordsTheLastTimer() {
        int work = profile("Work", 3);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 30);
        // The timer takes the weekday, hour and minute 30 minutes from now with parity 0, so it is
        // the next timer to fire; near midnight the weekday moves forward with it.
        Timer timer = TimersWeekViewTest.timer(at.get(Calendar.DAY_OF_WEEK), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0);
        ProfileDatabase.addTimer(app, timer, work);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ScheduledAlarm alarm = timerAlarm(app);
        // Timers have minute precision, so the expected trigger drops seconds and milliseconds: at
        // 14:05:37.412, plus 30 minutes gives 14:35:00.000.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        fire(alarm);

        // One fire sets the active profile id, the profile's ring volume, the last timer's name,
        // day, hours and minutes, and sends the profile-changed broadcast.
        assertEquals(work, prefs.getInt("pref_profile_id", -1));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("Work", prefs.getString("pref_last_active_timer_profile_name", null));
        assertEquals(timer.day, prefs.getInt("pref_last_active_timer_day", -1));
        assertEquals(timer.startHour, prefs.getInt("pref_last_active_timer_hours", -1));
        assertEquals(timer.startMinute, prefs.getInt("pref_last_active_timer_mins", -1));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION".equals(i.getAction())));
    }

    @Test
    public void timerEndSwitchesToTheEndProfile() {
        int work = profile("Work", 3);
        int home = profile("Home", 5);
        Calendar start = Calendar.getInstance();
        // The start lies 30 minutes in the past and the end 30 minutes ahead, so the only coming
        // moment is the end, and the alarm must be armed for it.
        start.add(Calendar.MINUTE, -30);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, 30);
        Timer timer = TimersWeekViewTest.timer(start.get(Calendar.DAY_OF_WEEK), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 0);
        timer.hasEndTime = true;
        timer.endHour = end.get(Calendar.HOUR_OF_DAY);
        timer.endMinute = end.get(Calendar.MINUTE);
        timer.endProfileId = home;
        ProfileDatabase.addTimer(app, timer, work);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ScheduledAlarm alarm = timerAlarm(app);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // The end trigger is compared at whole minutes, like the start in the test above.
        assertEquals(end.getTimeInMillis(), alarm.triggerAtTime);
        fire(alarm);

        // The end alarm applies endProfileId, not the profile the timer is stored under.
        assertEquals(home, prefs.getInt("pref_profile_id", -1));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("Home", prefs.getString("pref_last_active_timer_profile_name", null));
    }

    @Test
    public void anAlarmLeftForADeletedProfileChangesNothing() {
        int work = profile("Work", 3);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 30);
        ProfileDatabase.addTimer(app, TimersWeekViewTest.timer(at.get(Calendar.DAY_OF_WEEK), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0), work);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ScheduledAlarm alarm = timerAlarm(app);
        // The fallback 1 for a missing preference is the Default profile's id.
        int current = prefs.getInt("pref_profile_id", 1);

        // Deleting the profile after arming leaves the alarm in place, so the fire must find no
        // profile and keep the current one.
        ProfileDatabase.deleteProfile(app, ProfileDatabase.getProfile(app, work));
        fire(alarm);
        assertEquals(current, prefs.getInt("pref_profile_id", 1));
    }

    @Test
    public void timerToggleOffStopsTheSwitchingAndOnArmsAgain() {
        int work = profile("Work", 3);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        // Two hours ahead at minute 0 lies at least an hour in the future, whatever the current
        // minute.
        ProfileDatabase.addTimer(app, TimersWeekViewTest.timer(at.get(Calendar.DAY_OF_WEEK), at.get(Calendar.HOUR_OF_DAY), 0, 0), work);
        // Starting MainTabsActivity arms the next timer alarm without any boot broadcast.
        MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class,
                new Intent(app, MainTabsActivity.class)).setup().get();
        idle();
        ScheduledAlarm alarm = timerAlarm(app);
        int current = prefs.getInt("pref_profile_id", 1);

        // Controls tab: timers off
        android.view.View toggle = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":0").getView()
                .findViewById(R.id.pref_profiles_timers_toggle_btn);
        // The toggle on the Controls tab (pager page 0) turns timers off and cancels the armed
        // alarm.
        toggle.performClick();
        assertNull(timerAlarm(app));
        // An alarm delivered while timers are off must neither switch the profile nor arm the next
        // one.
        fire(alarm);
        assertEquals(current, prefs.getInt("pref_profile_id", 1));
        assertNull(timerAlarm(app));

        // Turning timers back on arms the same trigger time again.
        toggle.performClick();
        assertEquals(alarm.triggerAtTime, timerAlarm(app).triggerAtTime);
    }

    /**
     * Calls onReceive directly with the intent saved in the alarm's PendingIntent, as AlarmManager
     * would deliver it, then waits for threads and posts.
     */
    private void fire(ScheduledAlarm alarm) {
        new ProfileAlarmReciever().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        idle();
    }

    /**
     * Only the name and ring volume are set; insertProfile returns the new profile's id.
     */
    private int profile(String name, int ring) {
        Profile profile = new Profile();
        profile.profileName = name;
        profile.ringVolume = ring;
        return ProfileDatabase.insertProfile(app, profile);
    }
}
