/*
 * Covers what the main screen does on its first start and does not repeat later. It starts
 * MainTabsActivity twice in one test: the first start must sync the calendar and store the default
 * minimum brightness, and the second must not sync again. startedServices drains Robolectric's
 * queue of started services, so each call sees only what was started since the previous one. That
 * order is why the second check is not confused by the first start. Afterwards the Profiles tab's
 * four switching toggles must all be on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Preferences.setDefaults on the main screen's first start: the first-start marker makes the
 * screen store the minimum brightness and sync the calendar once, and the timer, calendar,
 * Bluetooth and NFC switching start switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersFirstStartTest {

    /** The services started since the last call. */
    private static List<String> startedServices() {
        List<String> services = new ArrayList<String>();
        // getNextStartedService removes each intent it returns, so the loop empties the queue. The
        // next call then starts from nothing.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            services.add(i.getComponent().getClassName());
        }
        return services;
    }

    @Test
    public void firstStartSyncsTheCalendarOnceAndSwitchesSchedulingOn() {
        Robolectric.buildActivity(MainTabsActivity.class).setup();
        // The first start must have queued CalendarProfilesService.
        assertTrue(startedServices().contains(CalendarProfilesService.class.getName()));
        // -1 is the fallback for a missing key, so this fails if nothing was stored. The stored
        // value must equal BrightnessUtils.getDefaultBrightness().
        assertEquals(BrightnessUtils.getDefaultBrightness(), PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("pref_min_brightness", -1));

        MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // The queue was drained above, so only this second start counts, and the calendar sync
        // must not run again.
        assertFalse(startedServices().contains(CalendarProfilesService.class.getName()));
        // Navigation item 2 is the Profiles tab. Idling lets its fragment attach so that its view
        // exists.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 2 finds the Profiles page.
        View profiles = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":2").getView();
        for (int id : new int[] {R.id.pref_profiles_timers_toggle_btn, R.id.pref_profiles_calender_toggle_btn,
                R.id.pref_profiles_bt_toggle_btn, R.id.pref_profiles_nfc_toggle_btn}) {
            assertTrue(((ToggleButton) profiles.findViewById(id)).isChecked());
        }
    }
}
