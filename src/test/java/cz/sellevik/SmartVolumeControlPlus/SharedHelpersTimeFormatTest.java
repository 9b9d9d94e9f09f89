/*
 * Checks that the Profiles tab's timer dialogs, in 12 h format, store 24 h hours and show them as
 * 12 h again. The setup method stores the time-format preference, starts the main screen and keeps
 * the Profiles tab's view. Each test sets the hour, minute and AM/PM wheels, confirms the dialog
 * and reads the timer row's text. It then saves the tab as a new profile, so saveAsNewProfile can
 * fetch the stored timer from the database by profile name. rowText expects exactly one timer row.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 12 h timer dialogs of the Profiles tab turn the wheels' 12 h hour and AM/PM into the stored
 * 24 h hour (VolumeUtils.to24Hour) and show stored hours as 12 h again (split12Hour).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTimeFormatTest {

    /**
     * Set fresh before every test, so each test works on a newly started screen.
     */
    private View profilesTab;

    @Before
    public void openProfilesTabIn12HourFormat() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_time_format", 1).commit();
        MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // Item 2 is the Profiles tab, found below by the pager's fragment tag once idling has
        // attached it.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        profilesTab = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":2").getView();
    }

    /** Turns the dialog's wheels as a user would: hour item (1..12 as 0..11), minute, AM 0 / PM 1. */
    private static void setWheels(Dialog dialog, int hourItem, int minute, int amPm) {
        ((WheelView) dialog.findViewById(R.id.timer_hours)).setCurrentItem(hourItem);
        ((WheelView) dialog.findViewById(R.id.timer_mins)).setCurrentItem(minute);
        ((WheelView) dialog.findViewById(R.id.timer_am_pm)).setCurrentItem(amPm);
    }

    /**
     * Names and saves the tab's current state through the save-as dialog, then looks the profile
     * up by that name. It returns the first timer, the only one each test adds.
     */
    private Timer saveAsNewProfile(String name) {
        profilesTab.findViewById(R.id.save_as_btn).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.dialog_edit)).setText(name);
        nameDialog.findViewById(R.id.ok_btn).performClick();
        for (Profile profile : ProfileDatabase.getProfiles(RuntimeEnvironment.getApplication())) {
            if (profile.profileName.equals(name)) {
                return profile.timers.get(0);
            }
        }
        // No profile with that name means saving failed.
        throw new AssertionError("profile not saved: " + name);
    }

    private String rowText(int id) {
        ViewGroup list = (ViewGroup) profilesTab.findViewById(R.id.pref_profiles_timers_layout);
        // Each test adds one timer, so any other row count fails.
        assertEquals(1, list.getChildCount());
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void twelveAmAndTwelvePmAreStoredAsMidnightAndNoon() {
        profilesTab.findViewById(R.id.pref_profiles_add_timer_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Hour item 11 is "12" and AM/PM 0 is AM, so the start time is 12:05 AM.
        setWheels(dialog, 11, 5, 0);
        // timer_to_btn switches the same wheels to the end time.
        dialog.findViewById(R.id.timer_to_btn).performClick();
        // Item 11 with PM gives 12:30 PM.
        setWheels(dialog, 11, 30, 1);
        dialog.findViewById(R.id.timer_mon_chbox).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();

        assertEquals("Monday, from: 12:05 AM Default", rowText(R.id.timer_item_text));
        assertEquals("to: 12:30 PM Default", rowText(R.id.timer_item_text_second));
        Timer stored = saveAsNewProfile("Night");
        // 12 AM is stored as hour 0, the start of the day.
        assertEquals(0, stored.startHour);
        assertEquals(5, stored.startMinute);
        // 12 PM is stored as hour 12, noon.
        assertEquals(12, stored.endHour);
        assertEquals(30, stored.endMinute);
    }

    @Test
    public void editDialogOpensAtTheTimersHourAndKeepsIt() {
        profilesTab.findViewById(R.id.pref_profiles_add_timer_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Hour item 0 is "1" and AM/PM 1 is PM, so the timer starts at 1:00 PM.
        setWheels(dialog, 0, 0, 1);
        dialog.findViewById(R.id.timer_fri_chbox).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();

        ((ViewGroup) profilesTab.findViewById(R.id.pref_profiles_timers_layout)).getChildAt(0).performClick();
        // Clicking the row opens the edit dialog for that timer.
        Dialog edit = ShadowDialog.getLatestDialog();
        WheelView hours = (WheelView) edit.findViewById(R.id.timer_hours);
        WheelView amPm = (WheelView) edit.findViewById(R.id.timer_am_pm);
        // The stored hour 13 is split back into "1" and "PM" on the wheels.
        assertEquals("1", hours.getViewAdapter().getItemText(hours.getCurrentItem()).toString());
        assertEquals("PM", amPm.getViewAdapter().getItemText(amPm.getCurrentItem()).toString());
        ((WheelView) edit.findViewById(R.id.timer_mins)).setCurrentItem(10);
        edit.findViewById(R.id.ok_btn_2).performClick();

        assertEquals("Friday, from: 1:10 PM Default", rowText(R.id.timer_item_text));
        Timer stored = saveAsNewProfile("Afternoon");
        // 1 PM is saved as 24 h hour 13, so editing the minute kept the hour.
        assertEquals(13, stored.startHour);
        assertEquals(10, stored.startMinute);
    }
}
