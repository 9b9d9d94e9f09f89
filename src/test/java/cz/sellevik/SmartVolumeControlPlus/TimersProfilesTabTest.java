/*
 * Drives the timer list on page 2 of MainTabsActivity through its real dialogs. start builds the
 * activity, turns the pager to page 2 and returns the ProfilesFragment by its pager tag; add fills
 * in the add-timer dialog and presses OK. Timers stay in the fragment's timersManager until the
 * activity pauses or apply is clicked. At that point they are written to profile 1 and the next
 * alarm is armed. controller is kept so that a test can pause the activity later.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static cz.sellevik.SmartVolumeControlPlus.TimersWeekViewTest.idle;
import static cz.sellevik.SmartVolumeControlPlus.TimersWeekViewTest.timerAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The timer list of the Profiles tab: add per day or all days, edit, remove all; stored on leaving or apply. */
@RunWith(RobolectricTestRunner.class)
public class TimersProfilesTabTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addingPerDayOrAllDaysListsSortedTimersStoredAndArmedOnLeaving() {
        ProfilesFragment tab = start();
        // Ticking Monday and Tuesday adds one timer per day; Calendar numbers these days 2 and 3,
        // and the list is sorted by day.
        add(tab, 6, 15, true);
        ArrayList<Timer> timers = tab.timersManager.getTimers();
        assertEquals(2, timers.size());
        assertEquals(2, timers.get(0).day);
        assertEquals(3, timers.get(1).day);

        // No day ticked: the prompt's "All days" adds one for each day; Monday and Tuesday overlap
        add(tab, 6, 15, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        timers = tab.timersManager.getTimers();
        // The 2 earlier timers plus 7 new ones make 9. The new Monday and Tuesday copies overlap
        // the first two at 6:15, so they are kept but disabled, leaving 7 enabled.
        assertEquals(9, timers.size());
        int enabled = 0;
        for (Timer timer : timers)
            enabled += timer.enabled ? 1 : 0;
        assertEquals(7, enabled);

        // Leaving the tab stores the profile with its timers and arms the next one
        controller.pause();
        idle();
        ArrayList<Timer> stored = ProfileDatabase.getProfile(app, 1).timers;
        assertEquals(9, stored.size());
        // In the stored order, a 6:15 timer comes first.
        assertEquals(6, stored.get(0).startHour);
        assertEquals(15, stored.get(0).startMinute);
        assertNotNull(timerAlarm(app));
    }

    @Test
    public void editingAndRemovingAllChangeTheListStoredOnApply() {
        // A timer for day 4 at 9:00 is stored for profile 1 before the tab opens, so the list
        // loads it.
        ProfileDatabase.addTimer(app, TimersWeekViewTest.timer(4, 9, 0, 0), 1);
        ProfilesFragment tab = start();
        assertEquals(1, tab.timersManager.getTimers().size());

        // Tap the row, 9:20, OK
        tab.timersManager.timerContainer.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.timer_mins)).setCurrentItem(20);
        dialog.findViewById(R.id.ok_btn_2).performClick();
        assertEquals(20, ((Timer) tab.timersManager.getTimers().get(0)).startMinute);
        assertFalse(dialog.isShowing());

        // Remove all asks for confirmation; the list empties only after the positive button.
        tab.getView().findViewById(R.id.pref_profiles_remove_all_timers_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(tab.timersManager.getTimers().isEmpty());
        assertEquals(0, tab.timersManager.timerContainer.getChildCount());

        // Apply stores the empty list and cancels the armed alarm.
        tab.getView().findViewById(R.id.apply_btn).performClick();
        idle();
        assertTrue(ProfileDatabase.getProfile(app, 1).timers.isEmpty());
        assertNull(timerAlarm(app));
    }

    @Test
    public void aNewTimerTakesNoToTimeFromTheDialogBefore() {
        ProfilesFragment tab = start();
        tab.getView().findViewById(R.id.pref_profiles_add_timer_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first dialog switches to the end-time side before OK, so its Wednesday timer gets an
        // end time.
        dialog.findViewById(R.id.timer_to_btn).performClick();
        ((android.widget.CheckBox) dialog.findViewById(R.id.timer_wed_chbox)).setChecked(true);
        dialog.findViewById(R.id.ok_btn).performClick();
        add(tab, 6, 15, true);

        int withEnd = 0;
        for (Object timer : tab.timersManager.getTimers())
            withEnd += ((Timer) timer).hasEndTime ? 1 : 0;
        // The Wednesday timer plus Monday and Tuesday make 3; only Wednesday has an end, so the
        // second dialog did not keep the earlier to-time.
        assertEquals(3, tab.timersManager.getTimers().size());
        assertEquals(1, withEnd);
    }

    private ActivityController<MainTabsActivity> controller;

    private ProfilesFragment start() {
        controller = Robolectric.buildActivity(MainTabsActivity.class, new Intent(app, MainTabsActivity.class)).setup();
        MainTabsActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(2);
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
        return (ProfilesFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":2");
    }

    /** "Add timer", hour:minute, Monday and Tuesday ticked or none, OK. */
    private static void add(ProfilesFragment tab, int hour, int minute, boolean monTue) {
        tab.getView().findViewById(R.id.pref_profiles_add_timer_btn).performClick();
        // Each click opens a new dialog, and the latest one is the one just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.timer_hours)).setCurrentItem(hour);
        ((WheelView) dialog.findViewById(R.id.timer_mins)).setCurrentItem(minute);
        ((android.widget.CheckBox) dialog.findViewById(R.id.timer_mon_chbox)).setChecked(monTue);
        ((android.widget.CheckBox) dialog.findViewById(R.id.timer_tue_chbox)).setChecked(monTue);
        dialog.findViewById(R.id.ok_btn).performClick();
    }
}
