/*
 * Covers the raise-volume-in feature from start to end. A silent ringer broadcast seen by
 * SystemSettingsChangeObserverService opens RaiseVolumeInActivity, unless a one-shot flag says the
 * app silenced the phone itself. The activity's OK button schedules an alarm, stores its trigger
 * time and starts RaiseVolumeInNotificationService. When the alarm fires, it raises ring,
 * notification and system to a stored percentage, sets the ringer to normal, clears the time and
 * stops the notification service. While SpeedVolumeService runs, the alarm only clears the time.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/** Raise volume in: offered after a silence, scheduled by its dialog, carried out by the alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRaiseVolumeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Sends the system's ringer-mode broadcast with silent as the new mode, then idles the main
     * looper so the observer's receiver runs before the asserts.
     */
    private void silence() {
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void silenceOpensDialogUnlessTheAppSilencedItself() {
        Robolectric.buildService(SystemSettingsChangeObserverService.class).create();
        ShadowApplication shadowApp = shadowOf(app);

        // The flag works only once: the first silence consumes it (it reads false afterwards) and
        // opens no dialog, so the second silence does open RaiseVolumeInActivity.
        prefs.edit().putBoolean("pref_raise_volume_in_dont_show", true).commit();
        silence();
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(prefs.getBoolean("pref_raise_volume_in_dont_show", true));

        silence();
        assertEquals(RaiseVolumeInActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmRaisesStreamsToStoredPercentEvenUnderVolumeLock() throws Exception {
        // Locked at silence: a raise not marked as the app's own would be put back to 0.
        prefs.edit().putInt("pref_raise_volume_in_volume", 50).putBoolean("volume_lock", true).commit();
        // All three streams start at 0, so each later assert proves a real raise, and the observer
        // service is created only after this setup.
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        for (int stream : new int[] {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_SYSTEM}) {
            am.setStreamVolume(stream, 0, 0);
        }
        Robolectric.buildService(SystemSettingsChangeObserverService.class).create();

        RaiseVolumeInActivity activity = Robolectric.buildActivity(RaiseVolumeInActivity.class).setup().get();
        // Wheel item 1 gives a one-minute delay, as the 60000 ms check below shows.
        activity.minsWheel.setCurrentItem(1);
        // The start time is taken before the click, so the trigger should fall about 60000 ms
        // later, with 5000 ms of slack for the time the test itself takes.
        long start = System.currentTimeMillis();
        activity.dialog.findViewById(R.id.ok_btn).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - start - 60000) < 5000);
        // The stored time equals the alarm's trigger, and this is the value the alarm later resets
        // to -1.
        assertEquals(alarm.getTriggerAtMs(), prefs.getLong("pref_raise_volume_in_time", -1));
        assertEquals(RaiseVolumeInNotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Firing the alarm runs its receiver. notifySettingsChange then delivers the volume-change
        // notification, so the lock observer sees the raise and keeps it.
        alarms.fireAlarm(alarm);
        BackgroundVolumeLockTest.notifySettingsChange(app);
        // The stored 50 percent means half of each stream's maximum, rounded; for example, a
        // maximum of 7 gives Math.round(3.5f) = 4.
        int expected = Math.round(am.getStreamMaxVolume(AudioManager.STREAM_RING) * 0.5f);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        assertEquals(expected, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(Math.round(am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) * 0.5f),
                am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(Math.round(am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) * 0.5f),
                am.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals(-1, prefs.getLong("pref_raise_volume_in_time", 0));
        assertEquals(RaiseVolumeInNotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void alarmLeavesVolumesWhileSpeedVolumeRuns() {
        ActivityManager.RunningServiceInfo speed = new ActivityManager.RunningServiceInfo();
        speed.service = new ComponentName(app, SpeedVolumeService.class);
        // The activity manager now reports a running entry for SpeedVolumeService, and that entry
        // is what the app sees as speed volume running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(speed));
        am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        // Any time other than -1 works here, because the test only checks that the receiver resets
        // it.
        prefs.edit().putLong("pref_raise_volume_in_time", 1L).commit();

        // The broadcast targets RaiseVolumeInReciever directly with the alarm action, instead of
        // firing a scheduled alarm.
        app.sendBroadcast(new Intent("cz_sellevik_speedvolume_raise_volume_in_alarm_action", null, app, RaiseVolumeInReciever.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Ring stays at 1 because volumes are left alone while speed volume runs, yet the stored
        // time is still cleared.
        assertEquals(1, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(-1, prefs.getLong("pref_raise_volume_in_time", 0));
    }
}
