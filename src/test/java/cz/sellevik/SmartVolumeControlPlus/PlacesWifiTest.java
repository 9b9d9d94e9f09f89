/*
 * Drives the manifest receiver with broadcasts shaped like the system's and checks which profile
 * ends up active, read from pref_profile_id and the ring volume. setUp sets the active id to 1,
 * stores Home bound to one network with ring 3 and Away bound to the seeded elsewhere network with
 * ring 6, and marks Wi-Fi as disconnected. A connection switches at once on the main looper. A
 * disconnect or Wi-Fi turning off switches later on another thread, so those tests snapshot live
 * threads before the triggering broadcast and join the new ones afterwards.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Wi-Fi switching through the manifest receiver WifiConnectionBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PlacesWifiTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * Ids insertProfile returned for the two profiles, compared with pref_profile_id.
     */
    private int home, away;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Starting from id 1 lets a test tell "nothing switched" (still 1) from a switch.
        prefs.edit().putInt("pref_profile_id", 1).commit();
        WiFiItem net = new WiFiItem();
        net.ssid = "Home";
        net.bssid = "00:11:22:33:44:55";
        home = addProfile(app, "Home", 3, net);
        // Away holds the network with bssid "-2", so it is the profile the receiver picks for an
        // unknown network or for no network.
        away = addProfile(app, "Away", 6, elsewhere(app));
        // Wi-Fi starts out disconnected in ConnectivityManager.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
    }

    /** The seeded "elsewhere" network (bssid "-2"). */
    static WiFiItem elsewhere(Context c) {
        for (WiFiItem w : ProfileDatabase.getAllWifiItems(c)) {
            if ("-2".equals(w.bssid)) return w;
        }
        // Fails setup with an AssertionError instead of returning null when no such network is
        // seeded.
        throw new AssertionError("no elsewhere network seeded");
    }

    /**
     * Takes any number of networks, zero included, adds each to a new profile and returns
     * insertProfile's id.
     */
    static int addProfile(Context c, String name, int ring, WiFiItem... nets) {
        Profile p = new Profile();
        p.profileName = name;
        p.ringVolume = ring;
        for (WiFiItem w : nets) p.wifiNetworks.add(w);
        return ProfileDatabase.insertProfile(c, p);
    }

    /** Sends what the system sends on a connection change, with the given SSID connected or none. */
    private void networkState(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports SSIDs wrapped in double quotes and "<unknown ssid>" when nothing is
        // connected; a null ssid models a disconnect.
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : "\"" + ssid + "\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo ni = ssid != null
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Only the NetworkInfo extra is sent; idling runs the receiver on the main looper before
        // the method returns.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<Thread> threads() {
        // Snapshot of every live thread, taken as a set for membership checks in joinNew.
        return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    }

    /** Joins the task threads the receiver started since the snapshot. */
    private static void joinNew(Set<Thread> before) throws InterruptedException {
        for (Thread t : threads()) {
            // Only threads named "Thread-…", Java's default for unnamed threads, are joined, which
            // skips threads that existed before; each wait is capped at 8 seconds so a stuck task
            // fails the assertions instead of hanging.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(8000);
        }
        // Runs anything the joined threads posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int ring() {
        return ((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(android.media.AudioManager.STREAM_RING);
    }

    @Test
    public void connectingToSavedNetworkAppliesItsProfile() {
        networkState("Home");
        // Connecting switches synchronously; both last-Wi-Fi prefs then hold "Home", the network
        // and the profile.
        assertEquals(home, prefs.getInt("pref_profile_id", -1));
        assertEquals(3, ring());
        assertEquals("Home", prefs.getString("wifi_last_wifi", null));
        assertEquals("Home", prefs.getString("wifi_last_profile", null));
    }

    @Test
    public void connectingToUnknownNetworkAppliesElsewhere() {
        // Cafe is not stored, so the elsewhere network's profile, Away, is applied.
        networkState("Cafe");
        assertEquals(away, prefs.getInt("pref_profile_id", -1));
    }

    @Test
    public void switchingIsOffWhileServiceDisabled() {
        // With pref_wifi_service_enable false the broadcast changes nothing and the id stays 1.
        prefs.edit().putBoolean("pref_wifi_service_enable", false).commit();
        networkState("Home");
        assertEquals(1, prefs.getInt("pref_profile_id", -1));
    }

    @Test
    public void disconnectingAppliesElsewhereAfterTheDelay() throws Exception {
        networkState("Home");
        Set<Thread> before = threads();
        long start = System.currentTimeMillis();
        networkState(null);
        // Straight after the disconnect Home is still active; only after the delayed thread ends
        // do Away and ring 6 apply, at least 4.5 seconds after the start.
        assertEquals(home, prefs.getInt("pref_profile_id", -1));
        joinNew(before);
        assertEquals(away, prefs.getInt("pref_profile_id", -1));
        assertEquals(6, ring());
        assertTrue(System.currentTimeMillis() - start >= 4500);
    }

    @Test
    public void reconnectingWithinTheDelayCancelsElsewhere() throws Exception {
        networkState("Home");
        Set<Thread> before = threads();
        networkState(null);
        Thread.sleep(300);
        // Resetting to 1 midway through the delay makes the final check prove two things: the
        // reconnect applied Home again, and the pending elsewhere switch never overwrote it.
        prefs.edit().putInt("pref_profile_id", 1).commit();
        networkState("Home");
        joinNew(before);
        assertEquals(home, prefs.getInt("pref_profile_id", -1));
    }

    @Test
    public void wifiOffAppliesElsewhereAfterTheDelay() throws Exception {
        networkState("Home");
        Set<Thread> before = threads();
        // WIFI_STATE_CHANGED with WIFI_STATE_DISABLED also leads to the delayed elsewhere switch.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        joinNew(before);
        assertEquals(away, prefs.getInt("pref_profile_id", -1));
    }
}
