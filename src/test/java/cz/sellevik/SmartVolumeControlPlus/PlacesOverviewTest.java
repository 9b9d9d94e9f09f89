/*
 * Stores one "Work" profile holding a place and a network, records GPS last-switch prefs, opens
 * PlacesActivity, and checks the GPS and Wi-Fi pager pages and the top summary fields. The helpers
 * page and text reach into the pager's list fragments by the tag FragmentPagerAdapter gives them,
 * and render single adapter rows. The flow tests tap rows, build ProfileLocationAddMapActivity
 * from the intent PlacesActivity started, and hand its result back by hand. They then read the
 * profile from ProfileDatabase to see what was stored. setUp stores the profile and prefs before
 * the activity is built.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cz.sellevik.SmartVolumeControlPlus.places.PlacesActivity;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** PlacesActivity's overview pages: profiles with their places and networks. */
@RunWith(RobolectricTestRunner.class)
public class PlacesOverviewTest {

    /**
     * Application context shared by every database call and preference edit in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Id returned by insertProfile for Work; the flow tests use it to read the profile back after
     * the dialogs.
     */
    private int work;
    private PlacesActivity places;

    @Before
    public void setUp() {
        // Work gets one place, Office with radius 100, which the GPS page shows as "Office, 100
        // m", and one network, Corp, with a fixed BSSID.
        Profile p = new Profile();
        p.profileName = "Work";
        p.locations.add(PlacesGpsTest.place("Office", 50.0, 14.0, 100));
        WiFiItem net = new WiFiItem();
        net.ssid = "Corp";
        net.bssid = "00:11:22:33:44:55";
        p.wifiNetworks.add(net);
        work = ProfileDatabase.insertProfile(app, p);
        // Last GPS place and profile are stored so the GPS summary has a value to show. commit
        // writes synchronously, so the values exist before the activity is built.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("gps_last_gps", "Office").putString("gps_last_profile", "Work").commit();
        places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        // setup runs the activity to resumed; idling the main looper runs posted work such as
        // fragment transactions, so the pager pages exist before any test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks page n up by the tag "android:switcher:<pager id>:<position>" that
     * FragmentPagerAdapter assigns; if no fragment has that tag, f is null and getListView fails.
     */
    private ListView page(int n) {
        ListFragment f = (ListFragment) places.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.places_pager + ":" + n);
        return f.getListView();
    }

    /**
     * Renders the row afresh through getView with no view to reuse and reads one TextView; the
     * row's layout must contain that id, so a header row cannot be asked for an item line.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void pagesListProfilesWithPlacesAndNetworks() {
        // The GPS page is the one shown first, so its title toggle starts checked.
        assertTrue(((ToggleButton) places.findViewById(R.id.gps_title)).isChecked());
        ListView gps = page(0);
        // Default: header + "no places" row; Work: header + Office
        assertEquals(4, gps.getAdapter().getCount());
        // Row 2 is Work's header, so the separator text is read there; row 3 is Office, whose
        // first line joins label and radius.
        assertEquals("Work", text(gps, 2, R.id.location_overview_profile_separator_text));
        assertEquals("Office, 100 m", text(gps, 3, R.id.location_overview_item_text_line_1));
        assertEquals("Office", ((TextView) places.findViewById(R.id.gps_top_item_gps_value)).getText().toString());

        // Tapping the Wi-Fi title moves the pager to page 1 and unchecks the GPS toggle; the
        // looper is idled so the switch has finished before the checks.
        places.findViewById(R.id.wifi_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) places.findViewById(R.id.places_pager)).getCurrentItem());
        assertFalse(((ToggleButton) places.findViewById(R.id.gps_title)).isChecked());
        ListView wifi = page(1);
        assertEquals(4, wifi.getAdapter().getCount());
        assertEquals("Corp", text(wifi, 3, R.id.wifi_overview_item_text_line_1));
        assertEquals("00:11:22:33:44:55", text(wifi, 3, R.id.wifi_overview_item_text_line_2));
    }

    @Test
    public void nothingSwitchedYetNamesNoTimer() {
        // No Wi-Fi switch is recorded in prefs, so the Wi-Fi summary shows the "no next" label
        // string, and the shown text must not mention a timer.
        String none = ((TextView) places.findViewById(R.id.wifi_top_item_wifi_value)).getText().toString();
        assertEquals(app.getString(R.string.timers_week_no_next_label), none);
        assertFalse(none.toLowerCase().contains("timer"));
    }

    @Test
    public void headerTapAddsNewPlaceToThatProfile() {
        // Tapping Work's header (row 2) opens a choice dialog; its item 0 starts the map activity
        // for a result.
        shadowOf(page(0)).performItemClick(2);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult started = shadowOf(places).getNextStartedActivityForResult();
        // The map activity is built from the exact intent PlacesActivity started, so it gets the
        // same extras; its result code and intent are then handed back with receiveResult, closing
        // the flow as the system would.
        ProfileLocationAddMapActivity map = Robolectric.buildActivity(ProfileLocationAddMapActivity.class, started.intent).setup().get();
        ((EditText) map.findViewById(R.id.location_name_edit)).setText("Lab");
        map.findViewById(R.id.ok_btn_1).performClick();
        shadowOf(places).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        Profile p = ProfileDatabase.getProfile(app, work);
        // Lab is appended after Office, so it sits at index 1.
        assertEquals(2, p.locations.size());
        assertEquals("Lab", p.locations.get(1).label);
    }

    @Test
    public void removeFromProfileUnlinksPlace() {
        // Tapping the Office row (3) starts the map editor for that place directly, with no choice
        // dialog in between.
        shadowOf(page(0)).performItemClick(3);
        ShadowActivity.IntentForResult started = shadowOf(places).getNextStartedActivityForResult();
        ProfileLocationAddMapActivity map = Robolectric.buildActivity(ProfileLocationAddMapActivity.class, started.intent).setup().get();
        // Delete opens a dialog whose remove-from-profile button asks for a yes/no confirmation;
        // confirming must finish the map activity.
        map.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.location_delete_from_profile_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the callbacks posted by the dialog clicks before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
        shadowOf(places).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        // Unlinking leaves Work with no places at all.
        assertTrue(ProfileDatabase.getProfile(app, work).locations.isEmpty());
    }
}
