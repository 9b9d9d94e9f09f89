/*
 * Robolectric tests of the main screen's first tab, built on MainTabsScreen's start, page and
 * assertRunsService. Profile and preset spinners are driven to check that a selection writes the
 * volumes and preferences and syncs the other controls. The on/off toggles and autostart boxes are
 * clicked to see which preference keys they write and which services they start and stop. The
 * options menu is walked to check which screen each item opens, and that leaving the app finishes
 * the tabs while leaving to one of those screens does not.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiManagerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Controls tab: profile and preset spinners, reset, the service toggles and the autostart boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsControlsTest extends MainTabsScreen {

    @Test
    public void pickingAProfileOrPresetAppliesItAndResetAppliesItAgain() {
        // Quiet and Car are inserted after the stored default profile and preset, so each is at
        // row 1 of its spinner.
        Profile quiet = new Profile();
        quiet.profileName = "Quiet";
        quiet.ringVolume = 6;
        quiet.musicVolume = 9;
        quiet.speedVolumeAutostart = true;
        ProfileDatabase.insertProfile(context, quiet);
        Preset car = new Preset();
        car.presetName = "Car";
        car.speedMin = 40;
        ProfileDatabase.insertPreset(context, car);
        View controls = page(start(0), 0).getView();

        ((Spinner) controls.findViewById(R.id.pref_profiles_spinner)).setSelection(1);
        // The spinner reports a selection through the main looper, so nothing is applied until it
        // is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(quiet.profileId, prefs.getInt("pref_profile_id", -1));
        assertEquals(context.getString(R.string.profile_apply_msg) + " Quiet", ShadowToast.getTextOfLatestToast());
        // the controls are synced with the profile applied
        assertTrue(((CheckBox) controls.findViewById(R.id.pref_speed_volume_autostart_chbox)).isChecked());

        // The ring is lowered by hand, and Reset has to bring it back to Quiet's 6, because it
        // re-applies the active profile.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        controls.findViewById(R.id.pref_profiles_reset).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));

        ((Spinner) controls.findViewById(R.id.pref_presets_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(car.presetId, prefs.getInt("pref_preset_id", -1));
        // Applying a preset copies its values into the preferences that speed volume reads, so
        // Car's speed minimum of 40 shows up there.
        assertEquals(40, prefs.getInt("pref_speed_min", -1));
    }

    @Test
    public void switchingTogglesWriteTheirPrefsWithTheNfcToggleShownForAPlugin() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "cz.sellevik.nfclite";
        // The plugin package together with the NFC feature is what makes the NFC toggle appear, as
        // the visibility assertion checks.
        shadowOf(context.getPackageManager()).installPackage(plugin);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        View controls = page(start(0), 0).getView();
        assertEquals(View.VISIBLE, controls.findViewById(R.id.pref_profiles_nfc_toggle_btn).getVisibility());

        int[] toggles = { R.id.pref_profiles_wifi_toggle_btn, R.id.pref_profiles_bt_toggle_btn,
                R.id.pref_profiles_nfc_toggle_btn, R.id.pref_profiles_timers_toggle_btn, R.id.pref_profiles_calender_toggle_btn };
        String[] keys = { "pref_wifi_service_enable", "pref_bt_service_enable", "pref_nfc_service_enable",
                "pref_timer_service_enable", "pref_calender_service_enable" };
        for (int i = 0; i < toggles.length; i++) {
            controls.findViewById(toggles[i]).performClick();
            // The default passed to getBoolean is always the opposite of the expected value, so a
            // key that was never written fails. The first click turns each service off and the
            // second turns it back on.
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
            controls.findViewById(toggles[i]).performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
        }
        controls.findViewById(R.id.pref_speed_volume_autostart_chbox).performClick();
        // Both autostart boxes start unchecked, so one click sets their preference to true.
        assertTrue(prefs.getBoolean("pref_speed_volume_autostart", false));
        controls.findViewById(R.id.pref_headphones_autostart_chbox).performClick();
        assertTrue(prefs.getBoolean("pref_headphones_autostart", false));
    }

    @Test
    public void menuOpensItsScreensAndOnlyLeavingTheAppFinishesTheTabs() {
        ActivityController<MainTabsActivity> controller = Robolectric.buildActivity(MainTabsActivity.class).setup();
        MainTabsActivity main = controller.get();
        int[] items = { R.id.menu_preferences, R.id.menu_manage_locations, R.id.menu_overview, R.id.menu_help,
                R.id.menu_about, R.id.menu_manage_wifi };
        Class<?>[] screens = { Preferences.class, LocationManagerListActivity.class, OverviewActivity.class,
                HelpActivity.class, AboutDialogActivity.class, WifiManagerListActivity.class };
        for (int i = 0; i < items.length; i++) {
            // Each round starts with pause and resume, as when coming back from a screen opened
            // from the menu.
            controller.pause().resume();
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Leaving right after opening a screen from the menu must leave the tabs alive.
            controller.userLeaving();
            assertFalse(main.isFinishing());
        }
        // Leaving with no menu item picked since the resume finishes the activity.
        controller.pause().resume().userLeaving();
        assertTrue(main.isFinishing());
    }

    @Test
    public void serviceTogglesStartAndStopTheirServices() {
        View controls = page(start(0), 0).getView();
        int[] toggles = { R.id.pref_profiles_location_toggle_btn, R.id.pref_speed_volume_toggle_btn, R.id.pref_headphones_toggle_btn };
        Class<?>[] services = { GPSProfilesService.class, SpeedVolumeService.class, HeadphonesService.class };
        for (int i = 0; i < toggles.length; i++) {
            // Each of these toggles has to start its service on the first click and stop it on the
            // second.
            assertRunsService(controls.findViewById(toggles[i]), services[i]);
        }
    }
}
