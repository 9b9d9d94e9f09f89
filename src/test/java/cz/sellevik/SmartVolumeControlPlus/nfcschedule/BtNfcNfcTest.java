/*
 * Robolectric tests for NFC profile switching: a scanned tag applying its profile, the lite
 * plug-in's switch limit leading to a purchase screen, capturing tags through the reader activity,
 * and the tag manager's edit and batch-delete actions. Tags are built as mock Tag objects in
 * intents and fed either to NFCScanActivity, which finishes at once, or to the reader through
 * newIntent. Profiles and tags are stored with ProfileDatabase, and the tests check the default
 * SharedPreferences and the activities started in turn.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * NFC profiles: a scanned tag switching, the lite plug-in's limit, capturing tags and the manager.
 */
@RunWith(RobolectricTestRunner.class)
public class BtNfcNfcTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void deviceHasNfc() {
        // The device is declared to have NFC before every test, so the activities that check for
        // the feature proceed.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /**
     * Builds the intent a discovered tag produces. The id is put both inside the Tag and as
     * EXTRA_ID, so either source can be read.
     */
    private static Intent tagIntent(byte... id) {
        // Technology 1 is NfcA.
        Tag tag = Tag.createMockTag(id, new int[] {1}, new Bundle[] {new Bundle()}, 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /** The system starts NFCScanActivity with the tag; returns what it started in turn. */
    private Intent scan(byte... id) {
        Intent intent = tagIntent(id).setClass(app, NFCScanActivity.class);
        NFCScanActivity scan = Robolectric.buildActivity(NFCScanActivity.class, intent).setup().get();
        assertTrue(scan.isFinishing());
        // Returns null when the scan started nothing, as it does on a plain profile switch.
        return shadowOf(scan).getNextStartedActivity();
    }

    /**
     * Creates a profile linked to one tag and stores both through insertProfile, which fills in
     * profile.profileId.
     */
    private Profile profileWithTag(String profileName, String tagName, String tagId, boolean enabled) {
        Profile profile = new Profile();
        profile.profileName = profileName;
        NFCItem tag = new NFCItem();
        tag.name = tagName;
        tag.tagId = tagId;
        tag.enabled = enabled;
        profile.nfcItems.add(tag);
        ProfileDatabase.insertProfile(app, profile);
        return profile;
    }

    @Test
    public void scannedSavedTagAppliesItsProfile() {
        Profile work = profileWithTag("Work", "Desk", "04AF", true);

        // Bytes 0x04, 0xAF match the stored id "04AF": the id is compared as upper-case hex text.
        assertNull(scan((byte) 0x04, (byte) 0xAF));

        assertEquals(work.profileId, prefs.getInt("pref_profile_id", -1));
        assertEquals("Desk", prefs.getString("nfc_last_name", null));
        assertEquals("Work", prefs.getString("nfc_last_profile", null));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION".equals(i.getAction())));
    }

    @Test
    public void scanSwitchesNothingWhenServiceOffOrTagDisabled() {
        profileWithTag("Work", "Desk", "04AF", false);
        profileWithTag("Home", "Door", "0BB0", true);

        // "Desk" is disabled, so this scan changes nothing.
        scan((byte) 0x04, (byte) 0xAF);
        prefs.edit().putBoolean("pref_nfc_service_enable", false).commit();
        // "Door" is enabled, but the service pref is off by now, so nothing changes here either.
        scan((byte) 0x0B, (byte) 0xB0);

        assertFalse(prefs.contains("pref_profile_id"));
    }

    @Test
    public void litePluginLimitLeadsToThePurchaseScreen() {
        PackageInfo lite = new PackageInfo();
        lite.packageName = "cz.sellevik.nfclite";
        // Only the package name is needed for the plug-in to count as installed.
        shadowOf(app.getPackageManager()).installPackage(lite);
        // The app learns of the plug-in on start.
        Robolectric.buildActivity(MainTabsActivity.class).setup();
        assertTrue(prefs.getBoolean("pref_plugin_nfc_lite", false));
        Profile work = profileWithTag("Work", "Desk", "04AF", true);
        Profile home = ProfileDatabase.getProfile(app, 1);
        NFCItem door = new NFCItem();
        door.name = "Door";
        door.tagId = "0BB0";
        home.nfcItems.add(door);
        ProfileDatabase.updateProfile(app, home);
        // Profile 1 is made active and one switch is left on the counter, so the first scan may
        // switch and the second may not.
        prefs.edit().putInt("pref_profile_id", 1).putInt("pref_nfc_switch_counter", 1).commit();

        assertNull(scan((byte) 0x04, (byte) 0xAF));
        assertEquals(work.profileId, prefs.getInt("pref_profile_id", -1));
        // The allowed switch used up the counter: 1 became 0.
        assertEquals(0, prefs.getInt("pref_nfc_switch_counter", -1));

        Intent buy = scan((byte) 0x0B, (byte) 0xB0);
        // With the counter at 0, the second scan leaves the active profile as it was and starts
        // the purchase screen instead.
        assertEquals(work.profileId, prefs.getInt("pref_profile_id", -1));
        assertEquals(NFCBuyActivity.class.getName(), buy.getComponent().getClassName());

        NFCBuyActivity screen = Robolectric.buildActivity(NFCBuyActivity.class, buy).setup().get();
        // Choosing the full version opens the store page and closes the purchase screen.
        screen.findViewById(R.id.buy_get_full_btn).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=cz.sellevik.nfcplus", store.getDataString());
        assertTrue(screen.isFinishing());
    }

    /**
     * Menu "add" of the manager: the reader reads the tag and its result returns to the manager.
     */
    private void capture(NFCManagerListActivity manager, byte... id) {
        assertTrue(shadowOf(manager).clickMenuItem(R.id.menu_add_nfc));
        // The reader is started for a result, so the manager gets the tag back through
        // onActivityResult.
        Intent toReader = shadowOf(manager).getNextStartedActivityForResult().intent;
        ActivityController<NFCReaderWriterActivity> reader =
                Robolectric.buildActivity(NFCReaderWriterActivity.class, toReader).setup();
        // The tag arrives through onNewIntent while the reader is in the foreground, not through
        // its starting intent.
        reader.newIntent(tagIntent(id));
        assertTrue(reader.get().isFinishing());
        // The result is handed back by hand, as the system would, after the reader has finished.
        shadowOf(manager).receiveResult(toReader, shadowOf(reader.get()).getResultCode(),
                shadowOf(reader.get()).getResultIntent());
    }

    @Test
    public void capturedTagIsNamedAndStored() {
        NFCManagerListActivity manager = Robolectric.buildActivity(NFCManagerListActivity.class).setup().get();

        // A random id (first byte 0x80) changes on every read: no dialog.
        capture(manager, (byte) 0x80, (byte) 0x01);
        assertNull(ShadowDialog.getLatestDialog());

        capture(manager, (byte) 0x04, (byte) 0xAF);
        Dialog name = ShadowDialog.getLatestDialog();
        // OK with an empty name shows the input error and keeps the dialog open.
        name.findViewById(R.id.ok_btn).performClick();
        assertEquals(app.getString(R.string.nfc_input_error), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.nfc_name_edit)).setText("Door");
        name.findViewById(R.id.ok_btn).performClick();

        assertFalse(name.isShowing());
        ArrayList<NFCItem> stored = ProfileDatabase.getAllNfcItems(app);
        assertEquals(1, stored.size());
        assertEquals("Door", stored.get(0).name);
        assertEquals("04AF", stored.get(0).tagId);
        // The tag's technology list held only 1, which is stored under the name "NfcA".
        assertEquals("NfcA", stored.get(0).extraData);
        assertEquals(1, manager.getListAdapter().getCount());

        capture(manager, (byte) 0x04, (byte) 0xAF);
        // Capturing the same id again is refused with a toast, and no second row is stored.
        assertEquals(app.getString(R.string.nfc_input_error_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ProfileDatabase.getAllNfcItems(app).size());
    }

    @Test
    public void editDialogShowsTheNameAndSavesTheTypedOne() {
        profileWithTag("Work", "Desk", "04AF", true);
        NFCManagerListActivity manager = Robolectric.buildActivity(NFCManagerListActivity.class).setup().get();
        // A plain click on a row with no selection active opens the edit dialog for that tag.
        manager.getListView().performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = (EditText) edit.findViewById(R.id.nfc_name_edit);
        assertEquals("Desk", name.getText().toString());

        name.setText("Office");
        // The edit dialog saves through its second OK button, not ok_btn.
        edit.findViewById(R.id.ok_btn_2).performClick();
        assertEquals("Office", ProfileDatabase.getAllNfcItems(app).get(0).name);
    }

    @Test
    public void managerDeletesTheCheckedTagsOnly() {
        profileWithTag("Work", "Desk", "04AF", true);
        profileWithTag("Home", "Door", "0BB0", true);
        NFCManagerListActivity manager = Robolectric.buildActivity(NFCManagerListActivity.class).setup().get();
        ListView list = manager.getListView();

        // After the long press and one click on row 0, nothing counts as checked, so delete only
        // shows the toast. The second click on the same row checks it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.performItemClick(null, 0, 0);
        manager.findViewById(R.id.delete_btn).performClick();
        assertEquals(app.getString(R.string.nfc_manager_delete_no_selection_msg), ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        manager.findViewById(R.id.delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs only after confirming the alert. The looper is then idled so the list
        // refresh is delivered.
        ShadowLooper.idleMainLooper();

        ArrayList<NFCItem> left = ProfileDatabase.getAllNfcItems(app);
        assertEquals(1, left.size());
        assertEquals("Door", left.get(0).name);
        assertEquals(1, manager.getListAdapter().getCount());
        // The deleted tag left its profile too.
        assertTrue(ProfileDatabase.getProfiles(app).get(1).nfcItems.isEmpty());
    }
}
