/*
 * Tests the map screen for adding and editing a place, as the place list opens it. The list's add
 * and item actions are followed to the intent they start for a result, and the map activity is
 * built from that intent. Its name, radius and centre are set, its result is passed back to the
 * list, and the stored place is then checked. Other tests cover refusing a blank name, the centre
 * picker activity that returns coordinates, and the find-me button, which centres and zooms the
 * map on a simulated GPS fix. GeoPoint uses microdegree integers, so 50087000 is 50.087 degrees.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The map screen (ProfileLocationAddMapActivity) as the location manager opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlacesMapTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds and resumes the map screen from the intent its caller started, so it sees the same
     * extras.
     */
    private static ProfileLocationAddMapActivity open(Intent started) {
        return Robolectric.buildActivity(ProfileLocationAddMapActivity.class, started).setup().get();
    }

    /**
     * Moves the map's centre through its controller, in microdegrees: 14421000 is 14.421 degrees.
     */
    private static void pan(Activity a, int latE6, int lonE6) {
        ((MapView) a.findViewById(R.id.location_map)).getController().setCenter(new GeoPoint(latE6, lonE6));
    }

    /**
     * Returns the first stored place with the label, or null if none matches.
     */
    private static ProfileLocation find(Context c, String label) {
        for (ProfileLocation l : ProfileDatabase.getAllLocations(c)) {
            if (label.equals(l.label)) return l;
        }
        return null;
    }

    /** Hands the map screen's result back to the activity that started it. */
    private static void deliver(Activity caller, Intent started, Activity map) {
        // The result is handed over only after the map screen has finished, and it reaches the
        // caller under the original request intent.
        ShadowActivity s = shadowOf(map);
        assertTrue(map.isFinishing());
        shadowOf(caller).receiveResult(started, s.getResultCode(), s.getResultIntent());
    }

    @Test
    public void addedPlaceIsReturnedAndStored() {
        LocationManagerListActivity manager = Robolectric.buildActivity(LocationManagerListActivity.class).setup().get();
        shadowOf(manager).clickMenuItem(R.id.menu_add_location);
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        // Adding uses request code 12345; editing uses 12346.
        assertEquals(12345, started.requestCode);
        ProfileLocationAddMapActivity map = open(started.intent);

        ((EditText) map.findViewById(R.id.location_name_edit)).setText(" Home ");
        ((SeekBar) map.findViewById(R.id.location_radius_seekbar)).setProgress(120);
        // The radius label follows the bar, so 120 shows as "120 m".
        assertEquals("120 m", ((TextView) map.findViewById(R.id.location_radius_value)).getText().toString());
        pan(map, 50087000, 14421000);
        // OK on the add form is ok_btn_1; the edit test presses ok_btn_2.
        map.findViewById(R.id.ok_btn_1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // No list position comes back for a new place: the extra reads -1, whether it is absent or
        // set to -1.
        assertEquals(-1, shadowOf(map).getResultIntent().getIntExtra("intent_edit_location_pos", -1));
        deliver(manager, started.intent, map);
        // The name was typed as " Home ", so the stored label must be trimmed to Home.
        ProfileLocation stored = find(app, "Home");
        // 50087000 microdegrees gives 50.087. A new place is stored as active.
        assertEquals(50.087, stored.latitude, 1e-9);
        assertEquals(14.421, stored.longitude, 1e-9);
        assertEquals(120, stored.radius);
        assertTrue(stored.active);
    }

    @Test
    public void editedPlaceIsReturnedAndUpdated() {
        ProfileLocation home = PlacesGpsTest.place("Home", 50.0, 14.0, 80);
        ProfileDatabase.insertLocation(app, home);
        LocationManagerListActivity manager = Robolectric.buildActivity(LocationManagerListActivity.class).setup().get();
        // The row to click is found by label, because the list also holds Elsewhere.
        int pos = PlacesManagerTest.labels(app).indexOf("Home");
        shadowOf(manager.getListView()).performItemClick(pos);
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(12346, started.requestCode);
        ProfileLocationAddMapActivity map = open(started.intent);

        EditText name = (EditText) map.findViewById(R.id.location_name_edit);
        // The form is filled from the stored place: name Home and radius 80.
        assertEquals("Home", name.getText().toString());
        assertEquals(80, ((SeekBar) map.findViewById(R.id.location_radius_seekbar)).getProgress());
        name.setText("Cottage");
        ((SeekBar) map.findViewById(R.id.location_radius_seekbar)).setProgress(200);
        map.findViewById(R.id.ok_btn_2).performClick();

        Intent data = shadowOf(map).getResultIntent();
        // The result identifies the place by the profileId that home holds after insertLocation,
        // together with the clicked row position.
        assertEquals(home.profileId, data.getIntExtra("intent_edit_location_id", -1));
        assertEquals(pos, data.getIntExtra("intent_edit_location_pos", -1));
        deliver(manager, started.intent, map);
        // The place is updated, not added. The old label is gone, the id is kept, the radius is
        // 200, and the latitude stays 50.0 because the map was not panned.
        assertNull(find(app, "Home"));
        ProfileLocation stored = find(app, "Cottage");
        assertEquals(home.profileId, stored.profileId);
        assertEquals(200, stored.radius);
        assertEquals(50.0, stored.latitude, 1e-9);
    }

    @Test
    public void placeWithoutNameIsRefused() {
        // Opened without list extras, as a fresh add.
        ProfileLocationAddMapActivity map = open(new Intent(app, ProfileLocationAddMapActivity.class));
        ((EditText) map.findViewById(R.id.location_name_edit)).setText("   ");
        map.findViewById(R.id.ok_btn_1).performClick();
        // A name of only spaces counts as no name: the screen stays open and shows the no-name
        // toast.
        assertFalse(map.isFinishing());
        assertEquals(app.getString(R.string.location_no_name_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centrePickerMovesTheMap() {
        ProfileLocationAddMapActivity map = open(new Intent(app, ProfileLocationAddMapActivity.class));
        ((SeekBar) map.findViewById(R.id.location_radius_seekbar)).setProgress(120);
        map.findViewById(R.id.location_map_center).performClick();
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        // The picker gets request code 54321 and the current radius, 120, as selected_radius.
        assertEquals(54321, started.requestCode);
        assertEquals(120, started.intent.getIntExtra("selected_radius", -1));
        ProfileLocationMapActivity picker = Robolectric.buildActivity(ProfileLocationMapActivity.class, started.intent).setup().get();
        pan(picker, 49500000, 16250000);
        picker.findViewById(R.id.ok_btn).performClick();

        // Once delivered, the picker's result must put the coordinates in degrees into the status
        // text and move the map there: 49500000 and 16250000 microdegrees read as 49.5 and 16.25.
        deliver(map, started.intent, picker);
        assertEquals("GPS: 49.5 - 16.25", ((TextView) map.findViewById(R.id.location_status_label)).getText().toString());
        assertEquals(49500000, map.map.getMapCenter().getLatitudeE6());
        assertEquals(16250000, map.map.getMapCenter().getLongitudeE6());
    }

    @Test
    public void findMeCentresOnTheFix() throws Exception {
        ProfileLocationAddMapActivity map = open(new Intent(app, ProfileLocationAddMapActivity.class));
        // Pressing find-me shows the searching message until a fix arrives.
        map.findViewById(R.id.location_find_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.location_gps_search_msg),
                ((TextView) map.findViewById(R.id.location_status_label)).getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix is awaited in locationTask, an AsyncTask. The loop therefore polls for up to
        // about ten seconds, idling the looper, until the task finishes.
        for (int i = 0; i < 1000 && map.locationTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 48.2 and 16.3 degrees become 48200000 and 16300000 microdegrees, and the map must zoom
        // to level 16.
        assertEquals(48200000, map.map.getMapCenter().getLatitudeE6());
        assertEquals(16300000, map.map.getMapCenter().getLongitudeE6());
        assertEquals(16, map.map.getZoomLevel());
    }
}
