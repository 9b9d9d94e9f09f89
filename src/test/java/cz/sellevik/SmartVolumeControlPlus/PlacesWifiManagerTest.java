/*
 * Exercises WifiManagerListActivity's add-network dialog, with two scan results injected into the
 * shadow WifiManager. openAddDialog builds the activity, waits for its scan work, opens the add
 * menu and presses one of the dialog's two buttons. Tests then either type an SSID and MAC or tap
 * a scan row, and look the network up in ProfileDatabase by SSID through stored. Scan work runs on
 * AsyncTask's serial executor, so awaitScans must follow anything that starts a scan and come
 * before any assertion on lists or stored rows.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiManagerListActivity;

import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

/** Adding networks in the Wi-Fi manager (WifiManagerListActivity): by SSID/MAC and from the scan list. */
@RunWith(RobolectricTestRunner.class)
public class PlacesWifiManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system WifiManager; setUp fills its scan results before any activity is built.
     */
    private ShadowWifiManager wifi;

    @Before
    public void setUp() {
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        // Office comes first and Cafe second, each with its own BSSID; the scan-list test expects
        // Cafe at index 1.
        wifi.setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Office", "aa:bb:cc:dd:ee:01", "", -50, 2412),
                ShadowScanResult.newInstance("Cafe", "aa:bb:cc:dd:ee:02", "", -80, 2437)));
    }

    /** Waits for the scan tasks (serial AsyncTasks) and their results on the main thread. */
    private static void awaitScans() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so an empty marker task
        // finishes only after every scan task queued before it.
        FutureTask<Void> marker = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // The main looper is idled on each pass so results the tasks post to the main thread are
        // delivered while waiting; after 15 seconds the loop gives up and the assertTrue fails
        // instead of hanging.
        for (long end = System.currentTimeMillis() + 15000; !marker.isDone() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(marker.isDone());
        // One more idle delivers what the last task posted just before the marker ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WifiManagerListActivity openAddDialog(int button) throws Exception {
        WifiManagerListActivity manager = Robolectric.buildActivity(WifiManagerListActivity.class).setup().get();
        // Scans started by the activity's creation are awaited before the menu is used.
        awaitScans();
        shadowOf(manager).clickMenuItem(R.id.menu_add_wifi);
        // The button picks manual entry (add_wifi_new_btn) or the scan list
        // (add_wifi_available_btn).
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return manager;
    }

    private static WiFiItem stored(Context c, String ssid) {
        // Linear search over every stored network: returns the first with that SSID in
        // getAllWifiItems order, or null when there is none.
        for (WiFiItem w : ProfileDatabase.getAllWifiItems(c)) if (ssid.equals(w.ssid)) return w;
        return null;
    }

    @Test
    public void networkAddedBySsidAndMac() throws Exception {
        WifiManagerListActivity manager = openAddDialog(R.id.add_wifi_new_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ssid_edit)).setText("Lab");
        EditText mac = (EditText) dialog.findViewById(R.id.bssid_edit);
        // Digits are appended one at a time so the field formats as it is typed: twelve hex digits
        // come out as "00:11:22:33:44:55", a colon after each pair.
        for (char ch : "001122334455".toCharArray()) mac.append(String.valueOf(ch));
        assertEquals("00:11:22:33:44:55", mac.getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        // Awaits any scan work queued by the save before the list is counted.
        awaitScans();

        assertEquals("00:11:22:33:44:55", stored(app, "Lab").bssid);
        assertFalse(dialog.isShowing());
        assertEquals(2, manager.getListView().getAdapter().getCount());
    }

    @Test
    public void badInputIsRefused() throws Exception {
        openAddDialog(R.id.add_wifi_new_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty fields give the input-error toast; an SSID with a MAC cut off after "3" gives the
        // MAC error. Either way the dialog stays open and nothing is stored.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(app.getString(R.string.wifi_input_error), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.ssid_edit)).setText("Lab");
        ((EditText) dialog.findViewById(R.id.bssid_edit)).setText("00:11:22:3");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(app.getString(R.string.wifi_mac_dialog_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, stored(app, "Lab"));
    }

    @Test
    public void networkAddedFromScanList() throws Exception {
        openAddDialog(R.id.add_wifi_available_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The scan list is filled asynchronously, so scans are awaited again after the dialog
        // opens.
        awaitScans();
        ListView list = (ListView) dialog.findViewById(R.id.wifiList);
        assertEquals(2, list.getAdapter().getCount());
        // A row's toString is its SSID, in scan order.
        assertEquals("Cafe", list.getAdapter().getItem(1).toString());

        // One tap stores the picked network with the BSSID from the scan and closes the dialog.
        shadowOf(list).performItemClick(1);
        assertEquals("aa:bb:cc:dd:ee:02", stored(app, "Cafe").bssid);
        assertFalse(dialog.isShowing());
        // No receiver whose class is named WifiScanResultsReceiver may stay registered once the
        // dialog has closed.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.broadcastReceiver.getClass().getSimpleName().equals("WifiScanResultsReceiver"));
        }
    }

    @Test
    public void openingManagerStoresConfiguredNetworks() throws Exception {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps the SSID in double quotes; the stored item holds it without
        // them, "Home".
        config.SSID = "\"Home\"";
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(config);
        // Only opening the manager happens between adding the configured network and the check, so
        // opening it is what copies the network into the database.
        WifiManagerListActivity manager = Robolectric.buildActivity(WifiManagerListActivity.class).setup().get();
        awaitScans();
        assertEquals("Home", stored(app, "Home").ssid);
        assertEquals(2, manager.getListView().getAdapter().getCount());
    }
}
