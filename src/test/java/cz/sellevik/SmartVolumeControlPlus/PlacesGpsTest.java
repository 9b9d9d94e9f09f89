/*
 * Checks that the GPS place service picks a profile from each location fix. Profiles with places
 * are stored in ProfileDatabase, and the service is created through a ServiceController. The test
 * waits until the service has registered a GPS listener, then delivers a simulated fix. It checks
 * the current profile id, the ring volume, the last place and profile names, and the profile
 * change broadcast. Setup turns off network positioning, makes profile 1 current and reports a GPS
 * feature. The service requests fixes from a timer thread, so the helpers poll with short sleeps
 * while idling the main looper.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class PlacesGpsTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * Kept so tearDown can destroy a service the test left running. A test that destroys the
     * service itself sets this to null.
     */
    private ServiceController<GPSProfilesService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With network positioning off, only GPS provider listeners matter. Profile 1 is made
        // current so that a switch away from it can be seen.
        prefs.edit().putBoolean("pref_gps_profiles_use_network", false).putInt("pref_profile_id", 1).commit();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.location.gps", true);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    /**
     * Builds a place that is not yet stored; the other place tests use it too.
     */
    static ProfileLocation place(String label, double lat, double lon, int radius) {
        ProfileLocation l = new ProfileLocation();
        l.label = label;
        l.latitude = lat;
        l.longitude = lon;
        l.radius = radius;
        return l;
    }

    /**
     * Stores a profile with the given ring volume and places, and returns the id that
     * ProfileDatabase.insertProfile gives back.
     */
    static int addProfile(Context c, String name, int ring, ProfileLocation... places) {
        Profile p = new Profile();
        p.profileName = name;
        p.ringVolume = ring;
        for (ProfileLocation l : places) p.locations.add(l);
        return ProfileDatabase.insertProfile(c, p);
    }

    /** Starts the service as the toggles do and waits for its first GPS request (timer thread). */
    private ShadowLocationManager startService() throws InterruptedException {
        service = Robolectric.buildService(GPSProfilesService.class).create();
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        awaitRequest(lm);
        return lm;
    }

    private static void awaitRequest(ShadowLocationManager lm) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, until a GPS listener appears. The
        // main looper is idled each round so that posted work runs.
        for (int i = 0; i < 1000 && lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one listener must be registered: not zero after the timeout, and not a
        // duplicate.
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    private static void deliver(ShadowLocationManager lm, double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        lm.simulateLocation(l);
        // Idling after the fix runs any main-thread work the listener posts before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixInsidePlaceAppliesItsProfile() throws Exception {
        int work = addProfile(app, "Work", 2, place("Office", 50.0, 14.0, 100));
        ShadowLocationManager lm = startService();

        // 50.0003 is about 33 m north of the office at 50.0, inside its 100 m radius.
        deliver(lm, 50.0003, 14.0);

        assertEquals(work, prefs.getInt("pref_profile_id", -1));
        assertEquals(2, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("Office", prefs.getString("gps_last_gps", null));
        assertEquals("Work", prefs.getString("gps_last_profile", null));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION".equals(i.getAction())));
    }

    @Test
    public void fixOutsideAllPlacesAppliesElsewhere() throws Exception {
        addProfile(app, "Work", 2, place("Office", 50.0, 14.0, 100));
        // The test expects Away's place to be reported as Elsewhere when no other place matches.
        int away = addProfile(app, "Away", 5, place("Elsewhere", -2, -2, -2));
        ShadowLocationManager lm = startService();

        // 50.01 is about 1.1 km north of the office, well outside its 100 m radius.
        deliver(lm, 50.01, 14.0);

        assertEquals(away, prefs.getInt("pref_profile_id", -1));
        assertEquals("Elsewhere", prefs.getString("gps_last_gps", null));
    }

    /** Change-once: a manual switch inside a place stays until the place is left; the next cycle comes after the frequency. */
    @Test
    public void changeOnceKeepsManualSwitchUntilPlaceIsLeft() throws Exception {
        // The frequency is stored as a string. With it set, the service keeps making GPS requests,
        // which the later awaitRequest calls wait for.
        prefs.edit().putString("pref_gps_profiles_frequency", "20").commit();
        int work = addProfile(app, "Work", 2, place("Office", 50.0, 14.0, 100));
        ShadowLocationManager lm = startService();
        deliver(lm, 50.0, 14.0);
        assertEquals(work, prefs.getInt("pref_profile_id", -1));

        // A manual switch back to profile 1 while inside the office. The next fix in the office
        // must keep profile 1.
        ProfileDatabase.getProfile(app, 1).applyProfile(app, true, null, true);
        awaitRequest(lm);
        deliver(lm, 50.0, 14.0);
        assertEquals(1, prefs.getInt("pref_profile_id", -1));

        awaitRequest(lm);
        // 51.0 is about 111 km away, so this fix leaves the place and must reset
        // gps_once_profil_id to -1. The next fix back inside must apply Work again.
        deliver(lm, 51.0, 14.0);
        assertEquals(-1, prefs.getInt("gps_once_profil_id", 0));
        awaitRequest(lm);
        deliver(lm, 50.0, 14.0);
        assertEquals(work, prefs.getInt("pref_profile_id", -1));
    }

    @Test
    public void destroyEndsTheCycle() throws Exception {
        prefs.edit().putString("pref_gps_profiles_frequency", "20").commit();
        ShadowLocationManager lm = startService();
        deliver(lm, 50.0, 14.0);
        // Destroyed here, with the field cleared so tearDown does not destroy it a second time.
        // After a short wait for the timer thread, no GPS listener may remain.
        service.destroy();
        service = null;
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
