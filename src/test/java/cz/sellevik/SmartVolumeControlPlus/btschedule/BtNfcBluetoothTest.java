/*
 * Robolectric tests for the Bluetooth side of profile switching: system ACL broadcasts applying a
 * linked profile, the device manager list with discovery and batch delete, and the overview's add
 * dialog. Profiles and devices are written through ProfileDatabase, then broadcasts are sent and
 * the main looper is idled so the registered receivers run before the assertions. Discovery
 * broadcasts are delivered by the tests themselves while the background discovery task is held in
 * a paused executor. The overview tests share the overview field, which openAddDialog sets before
 * a test reads results from it.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import cz.sellevik.SmartVolumeControlPlus.OverviewActivity;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Bluetooth profiles: switching on connect, the manager (discovery, batch delete) and the add
 * dialog of the overview.
 */
@RunWith(RobolectricTestRunner.class)
public class BtNfcBluetoothTest {

    /**
     * Upper-case form of the address as the system reports it. The add-dialog test also builds it
     * key by key.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void holdDiscoveryTasks() {
        // BTDiscoverTask waits up to 12.5 s for the radio; the tests deliver the system broadcasts
        // themselves, so the queued tasks are never run.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
    }

    /**
     * Builds an unsaved BTItem. Callers either link it to a profile before insertProfile or store
     * it on its own with insertBTItem.
     */
    private BTItem device(String name, String mac, boolean enabled) {
        BTItem item = new BTItem();
        item.name = name;
        item.mac = mac;
        item.enabled = enabled;
        return item;
    }

    private void broadcast(String action, String mac) {
        // getRemoteDevice needs a well-formed address, so only MAC-shaped strings can be passed.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Runs the receivers queued on the main looper, so the assertions that follow see their
        // effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedDeviceConnectingAppliesItsProfile() {
        Profile work = new Profile();
        work.profileName = "Work";
        work.musicVolume = 4;
        // Typed by hand in lower case; the system reports upper case.
        work.bluetoothDevices.add(device("Car", MAC.toLowerCase(), true));
        // insertProfile assigns profileId on the passed object, which the assertions below compare
        // against.
        ProfileDatabase.insertProfile(app, work);

        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, MAC);

        // The device's address was stored in lower case and the broadcast uses upper case, so a
        // match here shows the comparison ignores case.
        assertEquals(work.profileId, prefs.getInt("pref_profile_id", -1));
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // The profile's music volume of 4 is applied to the music stream, not only recorded in
        // prefs.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Car", prefs.getString("bt_last_bt", null));
        assertEquals("Work", prefs.getString("bt_last_profile", null));
        // Other parts of the app learn of the switch through this broadcast action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION".equals(i.getAction())));
    }

    @Test
    public void connectSwitchesNothingWhenServiceOffOrDeviceDisabled() {
        Profile work = new Profile();
        work.profileName = "Work";
        work.bluetoothDevices.add(device("Car", MAC, false));
        work.bluetoothDevices.add(device("Phone", "AA:BB:CC:DD:EE:FF", true));
        ProfileDatabase.insertProfile(app, work);

        // "Car" is linked but disabled, so this connect must switch nothing.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, MAC);
        prefs.edit().putBoolean("pref_bt_service_enable", false).commit();
        // "Phone" is enabled, but the service pref was turned off just before, so this connect
        // must switch nothing either.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "AA:BB:CC:DD:EE:FF");

        // contains() rather than getInt, because any switch at all would have written the key.
        assertFalse(prefs.contains("pref_profile_id"));
        assertNull(prefs.getString("bt_last_bt", null));
    }

    @Test
    public void disconnectOrAnUnlistedDeviceAppliesTheElsewhereProfile() {
        // A fresh database already holds this entry with mac "-2". Linking it to a profile makes
        // that profile the fallback.
        BTItem elsewhere = ProfileDatabase.getAllBTItems(app).get(0);
        assertEquals("-2", elsewhere.mac);
        Profile away = new Profile();
        away.profileName = "Away";
        away.bluetoothDevices.add(elsewhere);
        ProfileDatabase.insertProfile(app, away);
        Profile car = new Profile();
        car.profileName = "Car";
        car.bluetoothDevices.add(device("Car", MAC, true));
        ProfileDatabase.insertProfile(app, car);

        // This address is linked to no profile, so the fallback profile applies and its entry's
        // name is recorded as the last device.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "AA:BB:CC:DD:EE:FF");
        assertEquals(away.profileId, prefs.getInt("pref_profile_id", -1));
        assertEquals(elsewhere.name, prefs.getString("bt_last_bt", null));
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, MAC);
        assertEquals(car.profileId, prefs.getInt("pref_profile_id", -1));
        // Disconnecting the linked device also falls back to the away profile, not to the previous
        // one.
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, MAC);
        assertEquals(away.profileId, prefs.getInt("pref_profile_id", -1));
        assertEquals("Away", prefs.getString("bt_last_profile", null));
    }

    @Test
    public void discoveryAddsAFoundDeviceOnce() {
        BTManagerListActivity manager = Robolectric.buildActivity(BTManagerListActivity.class,
                new Intent(app, BTManagerListActivity.class)).setup().get();
        // clickMenuItem returns false if the menu item isn't there, so the assertion also checks
        // that the menu holds it.
        assertTrue(shadowOf(manager).clickMenuItem(R.id.menu_add_bt));
        Dialog add = ShadowDialog.getLatestDialog();
        // "saved" picks from this very list, so the manager doesn't offer it.
        assertEquals(android.view.View.GONE, add.findViewById(R.id.add_bt_saved_btn).getVisibility());
        add.findViewById(R.id.add_bt_available_btn).performClick();
        Dialog available = ShadowDialog.getLatestDialog();

        broadcast(BluetoothDevice.ACTION_FOUND, MAC);
        // The same device reported twice must give one row.
        broadcast(BluetoothDevice.ACTION_FOUND, MAC);
        ListView found = (ListView) available.findViewById(R.id.btList);
        assertEquals(1, found.getAdapter().getCount());
        // Picking a row saves the device to the database and closes the list dialog.
        found.performItemClick(null, 0, 0);

        assertFalse(available.isShowing());
        assertTrue(ProfileDatabase.btItemExists(app, MAC));
        // Beside the "elsewhere" entry every install has.
        assertEquals(2, manager.getListAdapter().getCount());
        // Once the adapter reports the end, later reports are no longer listed.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
        broadcast(BluetoothDevice.ACTION_FOUND, "AA:BB:CC:DD:EE:FF");
        // The address reported after the finish broadcast is a different one, yet the row count
        // stays at 1.
        assertEquals(1, found.getAdapter().getCount());
    }

    @Test
    public void managerDeletesTheCheckedDevicesOnly() {
        ProfileDatabase.insertBTItem(app, device("Car", MAC, true));
        ProfileDatabase.insertBTItem(app, device("Phone", "AA:BB:CC:DD:EE:FF", true));
        BTManagerListActivity manager = Robolectric.buildActivity(BTManagerListActivity.class,
                new Intent(app, BTManagerListActivity.class)).setup().get();
        ListView list = manager.getListView();

        // After the long press and one click on row 0, nothing counts as checked, so delete only
        // shows the toast. The second click on the same row checks it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.performItemClick(null, 0, 0);
        manager.findViewById(R.id.delete_btn).performClick();
        assertEquals(app.getString(R.string.bt_manager_delete_no_selection_msg), ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        manager.findViewById(R.id.delete_btn).performClick();
        // Deletion runs only after confirming the alert. The looper is then idled so the list
        // refresh is delivered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ArrayList<BTItem> left = ProfileDatabase.getAllBTItems(app);
        // Sorted by name, the "elsewhere" entry every install has comes first.
        assertEquals(2, left.size());
        assertEquals("Phone", left.get(1).name);
        // The manager's own list is refreshed to the same count as the database.
        assertEquals(2, manager.getListAdapter().getCount());
    }

    /**
     * Set by openAddDialog, so a test can read the activities the overview starts and hand results
     * back to it.
     */
    private OverviewActivity overview;

    /**
     * Opens the overview on its Bluetooth page and taps the header of the default profile, which
     * has no device yet: the add dialog.
     */
    private Dialog openAddDialog() {
        // setup() runs the activity through create, start and resume, so its pager and fragments
        // exist.
        overview = Robolectric.buildActivity(OverviewActivity.class,
                new Intent(app, OverviewActivity.class)).setup().get();
        ((ToggleButton) overview.findViewById(R.id.overview_bt_title)).setChecked(true);
        ShadowLooper.idleMainLooper();
        // The Bluetooth page is found by the tag FragmentPagerAdapter gives its fragments,
        // "android:switcher:" plus the pager id and the page position 4.
        BTOverviewListFragment page = (BTOverviewListFragment) overview.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.overview_pager + ":4");
        page.getListView().performItemClick(null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    private ArrayList<BTItem> defaultProfileDevices() {
        // Read back from the database each call, so the test sees what the dialog saved, not the
        // object it edited.
        return ProfileDatabase.getProfile(app, 1).bluetoothDevices;
    }

    @Test
    public void addDialogSavedPicksFromTheManager() {
        ProfileDatabase.insertBTItem(app, device("Car", MAC, true));
        openAddDialog().findViewById(R.id.add_bt_saved_btn).performClick();

        Intent pick = shadowOf(overview).getNextStartedActivity();
        assertEquals(BTManagerListActivity.class.getName(), pick.getComponent().getClassName());
        // The manager is built from the very intent the overview started, so it runs in pick mode.
        BTManagerListActivity manager = Robolectric.buildActivity(BTManagerListActivity.class, pick).setup().get();
        manager.getListView().performItemClick(null, 0, 0);
        // Picking a row in pick mode finishes the manager with a result instead of opening the
        // item.
        assertTrue(manager.isFinishing());
        // The result is handed back by hand, as the system would, so the overview links the picked
        // device to the profile.
        shadowOf(overview).receiveResult(pick, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());

        assertEquals("Car", defaultProfileDevices().get(0).name);
    }

    @Test
    public void addDialogNewTakesNameAndSixPairAddress() {
        openAddDialog().findViewById(R.id.add_bt_new_btn).performClick();
        Dialog manual = ShadowDialog.getLatestDialog();
        ((EditText) manual.findViewById(R.id.name_edit)).setText("Car");
        EditText mac = (EditText) manual.findViewById(R.id.mac_edit);
        // Typed key by key, the watcher puts the colons in.
        for (char c : "001122A".toCharArray()) {
            mac.append(String.valueOf(c));
        }
        manual.findViewById(R.id.ok_btn).performClick();
        assertEquals(app.getString(R.string.bt_mac_dialog_error), ShadowToast.getTextOfLatestToast());
        assertTrue(defaultProfileDevices().isEmpty());

        // Five more characters complete twelve hex digits, "001122AABBCC", which the watcher has
        // formatted as "00:11:22:AA:BB:CC", equal to MAC.
        for (char c : "ABBCC".toCharArray()) {
            mac.append(String.valueOf(c));
        }
        manual.findViewById(R.id.ok_btn).performClick();

        assertFalse(manual.isShowing());
        assertEquals(MAC, defaultProfileDevices().get(0).mac);
        assertEquals("Car", defaultProfileDevices().get(0).name);
    }

    @Test
    public void addDialogAvailableLinksAFoundDeviceToTheProfile() {
        openAddDialog().findViewById(R.id.add_bt_available_btn).performClick();
        Dialog available = ShadowDialog.getLatestDialog();

        broadcast(BluetoothDevice.ACTION_FOUND, MAC);
        ((ListView) available.findViewById(R.id.btList)).performItemClick(null, 0, 0);
        // The row is picked before discovery ends, and the finish broadcast afterwards must not
        // undo the pick.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();

        assertFalse(available.isShowing());
        assertEquals(MAC, defaultProfileDevices().get(0).mac);
    }
}
