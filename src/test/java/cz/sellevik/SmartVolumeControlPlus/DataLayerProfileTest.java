/*
 * Exercises ProfileDatabase directly. A profile filled by reflection, with one item in every list,
 * is inserted and must read back field for field. Updates keep listed child rows by id, delete
 * unlisted ones and match a re-added network to its existing row. Which contact list is saved
 * depends on whether ring volume is 0. Deleting a profile removes its child and widget-link rows
 * but leaves wifi, Bluetooth and NFC rows that another profile shares. A fresh database holds a
 * default profile built from the current volumes, a default preset, and placeholder location, wifi
 * and calendar rows.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTItem;
import cz.sellevik.SmartVolumeControlPlus.launcher.AppInfo;
import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCItem;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile store: a profile with all its lists saved and read back, updated, deleted with what
 * belongs to it, items shared between profiles, and the rows a new database starts with.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerProfileTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A profile whose every scalar field differs from its default, with one item in each list. */
	private static Profile fullProfile(String name) throws Exception {
		Profile p = new Profile();
		// Every public int field gets a distinct value from 2 upward, booleans become true,
		// strings carry the profile name and the field name, and Uri fields get distinct media
		// URIs. A field lost or swapped in storage therefore shows up as a mismatch.
		int n = 2;
		for (Field f : Profile.class.getFields()) {
			if (f.getType() == int.class) f.setInt(p, n++);
			else if (f.getType() == boolean.class) f.setBoolean(p, true);
			else if (f.getType() == String.class) f.set(p, name + " " + f.getName());
			else if (f.getType() == Uri.class) f.set(p, Uri.parse("content://media/internal/audio/media/" + n++));
		}
		// The loop also gave profileId a number, so it is reset to -1, the value for an item not
		// yet stored.
		p.profileId = -1;
		Timer t = new Timer();
		t.day = 3;
		t.startHour = 7;
		t.startMinute = 30;
		t.weekParity = 2;
		t.enabled = false;
		Timer withEnd = new Timer();
		withEnd.day = 6;
		withEnd.startHour = 22;
		// The second timer has an end time that crosses midnight, from 22:00 to 06:15, with
		// endProfileId 1.
		withEnd.hasEndTime = true;
		withEnd.endHour = 6;
		withEnd.endMinute = 15;
		withEnd.endProfileId = 1;
		p.timers.addAll(Arrays.asList(t, withEnd));
		ProfileLocation l = new ProfileLocation();
		l.label = name + " office";
		l.latitude = 50.08;
		l.longitude = 14.42;
		l.radius = 300;
		l.active = false;
		p.locations.add(l);
		WiFiItem w = new WiFiItem();
		w.ssid = "HomeNet";
		w.bssid = "00:11:22:33:44:55";
		w.enabled = false;
		p.wifiNetworks.add(w);
		BTItem b = new BTItem();
		b.name = "Car kit";
		b.mac = "AA:BB:CC:DD:EE:FF";
		p.bluetoothDevices.add(b);
		NFCItem tag = new NFCItem();
		tag.name = "Desk";
		tag.tagId = "04A224B2";
		tag.extraData = "extra";
		p.nfcItems.add(tag);
		Contact c = new Contact();
		c.contactId = 17;
		c.displayName = "Alice";
		// Two numbers check that a contact's phone list survives storage whole.
		c.phoneNumbers.addAll(Arrays.asList("+420111222333", "604555666"));
		c.sourceKey = "content://media/internal/audio/media/9";
		c.checked = true;
		c.starred = true;
		p.mutedContacts.add(c);
		AppInfo app = new AppInfo();
		app.packageName = "com.example.player";
		app.label = "Player";
		app.uid = 10042;
		app.selected = true;
		p.launchApps.add(app);
		return p;
	}

	/** Compares every public instance field, element by element in lists. */
	private static void assertSameFields(String path, Object expected, Object actual) throws Exception {
		// Lists compare their size and then each element recursively. Null, java.* values and Uri
		// compare with equals. Every other object recurses into its public non-static fields, so
		// nested items are compared field by field, with a path that names any mismatch.
		if (expected instanceof List) {
			List<?> e = (List<?>) expected, a = (List<?>) actual;
			assertEquals(path + ".size", e.size(), a.size());
			for (int i = 0; i < e.size(); i++) {
				assertSameFields(path + "[" + i + "]", e.get(i), a.get(i));
			}
		} else if (expected == null || expected.getClass().getName().startsWith("java.") || expected instanceof Uri) {
			assertEquals(path, expected, actual);
		} else {
			for (Field f : expected.getClass().getFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					assertSameFields(path + "." + f.getName(), f.get(expected), f.get(actual));
				}
			}
		}
	}

	private int rows(String table, String where, Object arg) {
		// Counts the rows that match a where clause with one placeholder, binding the single
		// argument as a string.
		Cursor c = ProfileDatabase.open(context).rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where,
				new String[]{String.valueOf(arg)});
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void profileWithAllItsListsIsReadBackWhole() throws Exception {
		Profile p = fullProfile("Work");
		int id = ProfileDatabase.insertProfile(context, p);
		// Insertion writes the new id back into the object, and every child item gets its own id
		// as well.
		assertEquals(id, p.profileId);
		assertTrue(p.timers.get(0).id != -1 && p.locations.get(0).profileId != -1 && p.wifiNetworks.get(0).networkId != -1
				&& p.bluetoothDevices.get(0).id != -1 && p.nfcItems.get(0).id != -1);
		// Reading back by id must reproduce every field, including the ids just assigned.
		assertSameFields("profile", p, ProfileDatabase.getProfile(context, id));
	}

	@Test
	public void updateKeepsListedRowsAndDropsTheOthers() throws Exception {
		Profile p = fullProfile("Work");
		ProfileDatabase.insertProfile(context, p);
		Timer kept = p.timers.get(1);
		// Both timer ids are captured before the edit, so the test can check by row which one
		// survives and which one is deleted.
		int keptId = kept.id, droppedId = p.timers.get(0).id;
		p.timers.remove(0);
		kept.startMinute = 45;
		p.locations.clear();
		p.launchApps.clear();
		p.profileName = "Office";
		// the screen hands a known network back as a new item (id -1): it is matched, not stored twice
		WiFiItem again = new WiFiItem();
		again.ssid = "HomeNet";
		again.bssid = "00:11:22:33:44:55";
		p.wifiNetworks.add(again);
		ProfileDatabase.updateProfile(context, p);

		Profile read = ProfileDatabase.getProfile(context, p.profileId);
		assertEquals("Office", read.profileName);
		assertEquals(1, read.timers.size());
		// The kept timer keeps its row id and takes the new minute, so update changes rows in
		// place rather than recreating them.
		assertEquals(keptId, read.timers.get(0).id);
		assertEquals(45, read.timers.get(0).startMinute);
		assertEquals(0, rows("timers", "_id=?", droppedId));
		assertEquals(0, read.locations.size());
		assertEquals(0, read.launchApps.size());
		// The re-added network at index 1 gets the id of the original at index 0, and the wifi
		// table still holds only one row for that SSID.
		assertEquals(p.wifiNetworks.get(0).networkId, read.wifiNetworks.get(1).networkId);
		assertEquals(1, rows("wifi", "ssid=?", "HomeNet"));
	}

	@Test
	public void contactListFollowsTheRingVolume() throws Exception {
		Profile p = fullProfile("Night");
		// At ring 4 the original contact is saved in the list that getContacts with false reads
		// back further down.
		p.ringVolume = 4;
		ProfileDatabase.insertProfile(context, p);
		// ring at 0: the contacts are the ones whose calls raise the volume, a list of its own
		p.ringVolume = 0;
		p.mutedContacts = new ArrayList<Contact>();
		Contact bob = new Contact();
		bob.contactId = 23;
		bob.displayName = "Bob";
		p.mutedContacts.add(bob);
		ProfileDatabase.updateProfile(context, p);
		// getProfile reads the list that matches the current ring volume of 0, so only the newly
		// added contact appears.
		ArrayList<Contact> raiseList = ProfileDatabase.getProfile(context, p.profileId).mutedContacts;
		assertEquals(1, raiseList.size());
		assertEquals("Bob", raiseList.get(0).displayName);
		// The earlier list was not overwritten: each ring state keeps its own contact rows.
		ArrayList<Contact> muteList = ProfileDatabase.getContacts(context, p.profileId, false, null);
		assertEquals(1, muteList.size());
		assertEquals("Alice", muteList.get(0).displayName);
	}

	@Test
	public void deletingAProfileTakesItsRowsAndLeavesSharedItems() throws Exception {
		Profile gone = fullProfile("Gym");
		ProfileDatabase.insertProfile(context, gone);
		Profile other = fullProfile("Home");
		ProfileDatabase.insertProfile(context, other);
		// A widget link to the profile must be deleted along with it.
		WidgetProfileLink link = new WidgetProfileLink();
		link.appWidgetId = 42;
		link.profileId = gone.profileId;
		link.profileName = gone.profileName;
		ProfileDatabase.saveWidgetProfileLink(context, link);

		ProfileDatabase.deleteProfile(context, gone);

		assertNull(ProfileDatabase.getProfile(context, gone.profileId));
		// No table with a profile_id column may keep a row for the deleted profile.
		for (String table : new String[]{"timers", "locations", "profile_wifi", "profile_bt", "profile_nfc", "contacts",
				"apps", "widget_links"}) {
			assertEquals(table, 0, rows(table, "profile_id=?", gone.profileId));
		}
		// the network, device and tag are shared with the other profile, which keeps everything
		assertEquals(gone.wifiNetworks.get(0).networkId, other.wifiNetworks.get(0).networkId);
		assertEquals(1, rows("wifi", "_id=?", other.wifiNetworks.get(0).networkId));
		assertEquals(1, rows("bt", "_id=?", other.bluetoothDevices.get(0).id));
		assertEquals(1, rows("nfc", "_id=?", other.nfcItems.get(0).id));
		assertSameFields("other", other, ProfileDatabase.getProfile(context, other.profileId));
		// The default profile and the remaining one make two.
		assertEquals(2, ProfileDatabase.getProfiles(context).size());
	}

	@Test
	public void newDatabaseHoldsTheDefaultRows() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The default profile takes these volumes, so they must be set before the first database
		// read below.
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);

		ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
		assertEquals(1, profiles.size());
		Profile def = profiles.get(0);
		assertEquals(1, def.profileId);
		assertEquals(context.getString(R.string.profile_default_label), def.profileName);
		assertEquals(2, def.ringVolume);
		assertEquals(9, def.musicVolume);
		assertEquals(4, def.alarmVolume);
		assertEquals(1, ProfileDatabase.getPresets(context).size());
		assertEquals(context.getString(R.string.preset_default_label), ProfileDatabase.getPreset(context, 1).presetName);

		ProfileLocation elsewhere = ProfileDatabase.getAllLocations(context).get(0);
		// The placeholder location has radius -2 and the placeholder wifi item has bssid "-2", and
		// each is the only row in its table.
		assertEquals(-2, elsewhere.radius);
		assertEquals(1, ProfileDatabase.getAllLocations(context).size());
		assertEquals("-2", ProfileDatabase.getAllWifiItems(context).get(0).bssid);
		assertEquals(1, ProfileDatabase.getAllWifiItems(context).size());

		ArrayList<CalendarInfo> keys = ProfileDatabase.getItemKeys(context);
		assertEquals(1, keys.size());
		// The only calendar key is a placeholder with itemId -1.
		assertEquals(-1, keys.get(0).itemId);
		// the first read of the calendar choice replaces the placeholder with the device's calendars
		ProfileStorage.loadProfiles(context);
		// After loadProfiles, the placeholder object is no longer among the keys.
		assertFalse(ProfileDatabase.getItemKeys(context).contains(keys.get(0)));
	}
}
