/*
 * Opens the settings screen's dialogs and checks what each one stores in the default shared
 * preferences and shows as the row's summary: a list choice, a volume bar, a forwarding code, the
 * calendar '*' time window, and the hidden functions screen. clickPreference and clickOk are also
 * used by the backup test; both idle the main looper, because the list and dialog buttons pass
 * clicks on through posted work. Some tests then open another screen to check that it reads the
 * stored value.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensSettingsTest {

    /** Clicks the settings screen's row of the given key, as the user taps it. */
    static void clickPreference(Preferences activity, String key) {
        // Idling first lets the list adapter hold every row before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The click gets a fresh row view, the position and the item id, as a tap would;
                // the idle after it makes the dialog or screen it opens exist when this returns.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing here names the missing key, instead of a later null dialog.
        throw new AssertionError("no row " + key);
    }

    /** Clicks the dialog's OK button; AlertDialog hands the click on through the main looper. */
    static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listSettingIsStoredAsTheStringTheMainScreenReads() {
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        clickPreference(activity, "pref_default_tab");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is picked; the value is stored as the string "2", not as an int.
        shadowOf(dialog).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("2", prefs.getString("pref_default_tab", null));

        MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // The main screen reads that string and selects navigation tab 2.
        assertEquals(2, main.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void raiseVolumeDialogStoresTheBarInPercent() {
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        clickPreference(activity, "pref_raise_volume_in_volume");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.preview_seekbar);
        // The bar starts at 8 and the stored value is ten percent per step: progress 5 gives 50
        // and the summary "50 %".
        assertEquals(8, bar.getProgress());
        bar.setProgress(5);
        clickOk(dialog);
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_raise_volume_in_volume", 0));
        assertEquals("50 %", activity.findPreference("pref_raise_volume_in_volume").getSummary().toString());
    }

    @Test
    public void forwardingCodeIsStoredAndAnEmptyOneAskedAgain() {
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        clickPreference(activity, "pref_forwarding_prefix");
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(first).getView()).setText("  ");
        clickOk(first);
        assertEquals(activity.getString(R.string.pref_forwarding_prefix_empty_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("pref_forwarding_prefix"));

        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The retry is a new dialog object that is showing, not the first one reused.
        assertTrue(again != first && again.isShowing());
        ((EditText) shadowOf(again).getView()).setText("62");
        clickOk(again);
        assertEquals("62", prefs.getString("pref_forwarding_prefix", null));
        assertEquals("62", activity.findPreference("pref_forwarding_prefix").getSummary().toString());
    }

    /** Sets the '*' window dialog's wheels of one tab (from or to) and clicks that tab first. */
    private static void setWindow(Dialog dialog, int tabId, int hours, int minutes, int amPm) {
        // Wheel positions are indexes; in 24-hour mode hour index 9 stands for 9 and minute index
        // 30 for 30.
        dialog.findViewById(tabId).performClick();
        ((WheelView) dialog.findViewById(R.id.timer_hours)).setCurrentItem(hours);
        ((WheelView) dialog.findViewById(R.id.timer_mins)).setCurrentItem(minutes);
        ((WheelView) dialog.findViewById(R.id.timer_am_pm)).setCurrentItem(amPm);
    }

    @Test
    public void calendarStarWindowRejectsAnEndBeforeTheStartAndStores24Hours() {
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        clickPreference(activity, "pref_calender_star");
        Dialog dialog = ShadowDialog.getLatestDialog();
        setWindow(dialog, R.id.timer_from_btn, 9, 30, 0);
        // Start and end are both 9:30, so the end is not after the start: OK shows the input error
        // toast and writes no key.
        setWindow(dialog, R.id.timer_to_btn, 9, 30, 0);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(activity.getString(R.string.calendar_star_input_error), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("pref_calender_star_hours"));

        setWindow(dialog, R.id.timer_to_btn, 17, 5, 0);
        dialog.findViewById(R.id.ok_btn).performClick();
        // The window is stored as four int keys, start hour and minute, then end hour and minute.
        assertEquals(9, prefs.getInt("pref_calender_star_hours", -1));
        assertEquals(30, prefs.getInt("pref_calender_star_mins", -1));
        assertEquals(17, prefs.getInt("pref_calender_star_hours_to", -1));
        assertEquals(5, prefs.getInt("pref_calender_star_mins_to", -1));
        assertEquals("9:30 - 17:05", activity.findPreference("pref_calender_star").getSummary().toString());
        // Saving a window starts CalendarProfilesService.
        assertEquals(CalendarProfilesService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // 12 h wheels: index 7 = 8, am/pm index 1 = pm
        prefs.edit().putInt("pref_time_format", 1).commit();
        clickPreference(activity, "pref_calender_star");
        dialog = ShadowDialog.getLatestDialog();
        setWindow(dialog, R.id.timer_from_btn, 7, 0, 0);
        // Hour index 7 is 8 o'clock; with am/pm index 0 it stays 8 and with index 1 it becomes 20,
        // so the window is 8:00 to 20:00.
        setWindow(dialog, R.id.timer_to_btn, 7, 0, 1);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(8, prefs.getInt("pref_calender_star_hours", -1));
        assertEquals(20, prefs.getInt("pref_calender_star_hours_to", -1));

        clickPreference(activity, "pref_calender_star");
        // Clear writes -1 to the window keys instead of removing them; reading with a default of 0
        // proves the keys are present.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_btn).performClick();
        assertEquals(-1, prefs.getInt("pref_calender_star_hours", 0));
        assertEquals(-1, prefs.getInt("pref_calender_star_mins_to", 0));
        assertEquals(activity.getString(R.string.pref_calender_star_none_summary),
                activity.findPreference("pref_calender_star").getSummary().toString());
    }

    @Test
    public void hiddenWidgetIsDisabledWhenTheScreenIsLeft() throws Exception {
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        clickPreference(settings, "pref_hide_functions");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The screen is built from the intent the settings row started, so it opens as it would
        // from that row.
        ActivityController<HideFunctionsActivity> controller = Robolectric.buildActivity(HideFunctionsActivity.class, intent).setup();
        HideFunctionsActivity activity = controller.get();
        ListView list = activity.getListView();
        assertTrue(list.getCount() > 1);
        // Every function starts checked, and clicking row 0 unchecks only that row.
        assertTrue(list.isItemChecked(0) && list.isItemChecked(1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(list.isItemChecked(0));

        // Pausing the screen starts the work that applies the checks to the widget components.
        controller.pause();
        PackageManager pm = activity.getPackageManager();
        ComponentName[] c = new ComponentName[3];
        for (int i : new int[] { 0, 1, 2 }) {
            // c holds the components of entry 0, entry 1 and the last entry.
            c[i] = new ComponentName(activity, activity.functionEntries.get(i == 2 ? activity.functionEntries.size() - 1 : i).componentClass);
        }
        // the last entry is set last: then the worker is done
        for (int i = 0; i < 1500 && pm.getComponentEnabledSetting(c[2]) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED; i++) {
            Thread.sleep(10);
        }
        // Entry 0, unchecked, ends disabled; entry 1, still checked, ends enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(c[0]));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(c[1]));
    }
}
