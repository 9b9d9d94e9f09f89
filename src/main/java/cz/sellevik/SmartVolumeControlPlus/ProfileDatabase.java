/*
 * Keeps all stored data behind static methods that each take the shared writable connection from
 * open, which builds one helper per application context. Profiles are read and written whole:
 * readProfile loads a row with its timers, locations, linked items, contacts and apps, and
 * saveProfileItems writes those lists back inside the caller's transaction. Wi-Fi networks, BT
 * devices and NFC tags are shared rows that profiles reach through link tables with a per-profile
 * enabled flag, so dropping a link keeps the item. closeDatabase copies the preferences into the
 * settings table first, and reopenDatabase with loadSettings brings a copied-in file and its
 * settings back.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTItem;
import cz.sellevik.SmartVolumeControlPlus.launcher.AppInfo;
import cz.sellevik.SmartVolumeControlPlus.nfcschedule.NFCItem;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's one SQLite database, databases/svc.db: profiles with everything they carry, presets,
 * Wi-Fi networks, BT devices and NFC tags with their per-profile links, calendar selection and
 * event instances, widget links and positions, and a settings copy for backups. Every method is
 * static and lets SQLiteException reach the caller.
 */
public class ProfileDatabase extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "svc.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared by every call and guarded by the synchronized open, close and reopen methods; it is
	 * null before the first open and after each close.
	 */
	private static ProfileDatabase helper;
	/**
	 * The application context the helper was built with; open compares it by reference to decide
	 * whether to rebuild the helper.
	 */
	private static Context appContext;

	/**
	 * Used only by onCreate, for the default labels and the volumes read on first start.
	 */
	private final Context context;

	/**
	 * Only open builds instances, so at most one helper exists at a time.
	 */
	private ProfileDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Link tables have no key of their own; readProfile orders their rows by rowid, which is
		// the order saveProfileItems last wrote them in.
		db.execSQL("CREATE TABLE profiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, description TEXT,"
				+ " ring INTEGER, notification INTEGER, music INTEGER, alarm INTEGER, system INTEGER, voice INTEGER,"
				+ " dtmf INTEGER, vibrate_silent INTEGER, vibrate_ring INTEGER, preset_id INTEGER,"
				+ " speed_enabled INTEGER, speed_autostart INTEGER, headphones_enabled INTEGER, headphones_autostart INTEGER,"
				+ " wifi INTEGER, mobile_data INTEGER, hotspot INTEGER, bluetooth INTEGER, sync INTEGER, airplane INTEGER,"
				+ " ringtone_uri TEXT, ringtone_title TEXT, notification_uri TEXT, notification_title TEXT,"
				+ " brightness INTEGER, wake_lock INTEGER, forwarding TEXT, flags INTEGER)");
		db.execSQL("CREATE TABLE presets (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, volume_min INTEGER,"
				+ " volume_max INTEGER, speed_min INTEGER, speed_max INTEGER, ringer_opt INTEGER, media_opt INTEGER,"
				+ " speed_threshold INTEGER, reserved INTEGER)");
		db.execSQL("CREATE TABLE timers (_id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, day INTEGER,"
				+ " start_hour INTEGER, start_minute INTEGER, end_hour INTEGER, end_minute INTEGER, has_end INTEGER,"
				+ " end_profile_id INTEGER, week_parity INTEGER, enabled INTEGER)");
		db.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, label TEXT,"
				+ " latitude REAL, longitude REAL, radius INTEGER, active INTEGER)");
		db.execSQL("CREATE TABLE wifi (_id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT, bssid TEXT)");
		db.execSQL("CREATE TABLE profile_wifi (profile_id INTEGER, item_id INTEGER, enabled INTEGER)");
		db.execSQL("CREATE TABLE bt (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, mac TEXT)");
		db.execSQL("CREATE TABLE profile_bt (profile_id INTEGER, item_id INTEGER, enabled INTEGER)");
		db.execSQL("CREATE TABLE nfc (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, tag_id TEXT UNIQUE, extra TEXT)");
		db.execSQL("CREATE TABLE profile_nfc (profile_id INTEGER, item_id INTEGER, enabled INTEGER)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, raise_volume INTEGER,"
				+ " contact_id INTEGER, name TEXT, numbers TEXT, source_key TEXT, checked INTEGER, starred INTEGER,"
				+ " unlisted INTEGER)");
		// Keyed by contact_id, so each contact has one saved ringtone across all profiles, which
		// saveMutedContact replaces.
		db.execSQL("CREATE TABLE muted (contact_id INTEGER PRIMARY KEY, profile_id INTEGER, ringtone TEXT)");
		db.execSQL("CREATE TABLE apps (profile_id INTEGER, package TEXT, label TEXT, uid INTEGER)");
		db.execSQL("CREATE TABLE calendars (item_id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE event_instances (_id INTEGER PRIMARY KEY, start_time INTEGER, end_time INTEGER,"
				+ " last_run INTEGER, profile_id INTEGER, enabled INTEGER)");
		db.execSQL("CREATE TABLE widget_links (widget_id INTEGER PRIMARY KEY, profile_id INTEGER, profile_name TEXT)");
		db.execSQL("CREATE TABLE widget_positions (widget_id INTEGER PRIMARY KEY, pos_row INTEGER, pos_col INTEGER)");
		db.execSQL("CREATE TABLE settings (pref_key TEXT PRIMARY KEY, type TEXT, value TEXT)");

		// Profile 1 and preset 1 are the undeletable defaults; the default profile holds the
		// volumes found on first start.
		Profile p = new Profile();
		p.profileName = context.getString(R.string.profile_default_label);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// When no AudioManager is returned, the default profile keeps the volumes a new Profile
		// starts with.
		if (am != null) {
			p.ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
			p.notificationVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			p.musicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			p.alarmVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
			p.systemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
			p.voiceCallVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			p.btVolume = am.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
		}
		// Forcing _id 1 makes this the lowest id, the one getDefaultProfileId returns.
		ContentValues v = profileValues(p);
		v.put("_id", 1);
		db.insert("profiles", null, v);
		Preset preset = new Preset();
		preset.presetName = context.getString(R.string.preset_default_label);
		v = presetValues(preset);
		v.put("_id", 1);
		db.insert("presets", null, v);
		// A lone calendar row -1 tells ProfileStorage that no selection was stored yet.
		v = new ContentValues();
		v.put("item_id", -1);
		v.put("name", "");
		db.insert("calendars", null, v);
		// The "elsewhere" place (radius -2), network (bssid "-2") and device (mac "-2") are saved
		// rows that the lists offer like any other and never delete.
		ProfileLocation elsewhere = new ProfileLocation();
		elsewhere.label = context.getString(R.string.location_wifi_elsewhere);
		elsewhere.latitude = -2;
		elsewhere.longitude = -2;
		elsewhere.radius = -2;
		v = locationValues(elsewhere);
		// profile_id -1 keeps this place out of every profile's readProfile list, while
		// getAllLocations still lists it.
		v.put("profile_id", -1);
		db.insert("locations", null, v);
		WiFiItem elsewhereWifi = new WiFiItem();
		elsewhereWifi.ssid = elsewhere.label;
		elsewhereWifi.bssid = "-2";
		// The db variants are used because open would ask this same helper for its database while
		// onCreate is still running.
		insertWifiItem(db, elsewhereWifi);
		BTItem elsewhereBt = new BTItem();
		elsewhereBt.name = elsewhere.label;
		elsewhereBt.mac = "-2";
		insertBTItem(db, elsewhereBt);
	}

	/**
	 * With DATABASE_VERSION 1 there is no older schema, so nothing runs here; a higher version
	 * without steps here would leave the tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---- open / close ----

	/**
	 * The shared connection; it is made anew when the application (context) changes.
	 */
	public static synchronized SQLiteDatabase open(Context context) {
		// Falls back to the given context when it has no application context.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application context closes the old helper before one is built for the new
		// context.
		if (helper != null && appContext != app) {
			helper.close();
			helper = null;
		}
		if (helper == null) {
			appContext = app;
			helper = new ProfileDatabase(appContext);
		}
		// getWritableDatabase creates the file and runs onCreate on first use; later calls return
		// the same open database until the helper is closed.
		return helper.getWritableDatabase();
	}

	/**
	 * Copies the preferences into the settings table (a backup then carries them, see
	 * loadSettings) and closes the database; the next call opens it again.
	 */
	public static synchronized void closeDatabase(Context context) {
		// storeSettings calls open itself, so a closed database is opened first, written, then
		// closed here.
		storeSettings(context);
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	/**
	 * Closes and opens the file again, e.g. after a backup was copied over it. A file that is no
	 * SQLite database is refused (IOException), as SQLite would replace it by an empty database;
	 * the restore then puts the previous file back.
	 */
	public static synchronized void reopenDatabase() throws IOException {
		// The helper is dropped before the check, so a refused file leaves helper null and the
		// next open builds a fresh helper on whatever file is there then.
		if (helper != null) {
			helper.close();
			helper = null;
		}
		// appContext is set only by open; before any open, nothing is checked or reopened.
		if (appContext != null) {
			byte[] header = new byte[16];
			// A missing file throws FileNotFoundException, an IOException, so it is refused like a
			// wrong one.
			FileInputStream in = new FileInputStream(appContext.getDatabasePath(DATABASE_NAME));
			try {
				// A SQLite file begins with this 16-byte text ending in a zero byte; a file
				// shorter than 16 bytes gives a short read and is refused as well.
				if (in.read(header) != header.length || !new String(header, "US-ASCII").equals("SQLite format 3\0")) {
					throw new IOException("not a database");
				}
			} finally {
				in.close();
			}
			// open finds the same appContext and a null helper, so it builds a new helper over the
			// restored file.
			open(appContext);
		}
	}

	// ---- profiles ----

	public static ArrayList<Profile> getProfiles(Context context) {
		return getProfiles(context, false, null);
	}

	/**
	 * With taggedOnly, only profiles with a calendar tag (description) are returned. db may be null.
	 */
	public static ArrayList<Profile> getProfiles(Context context, boolean taggedOnly, SQLiteDatabase db) {
		// Passing the caller's db avoids another open call; each row is read whole by readProfile,
		// which runs its own child queries per profile.
		if (db == null) db = open(context);
		// A null description and an empty one both count as untagged.
		String where = taggedOnly ? "description IS NOT NULL AND description != ''" : null;
		ArrayList<Profile> list = new ArrayList<Profile>();
		Cursor c = db.query("profiles", null, where, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(readProfile(context, db, c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Returns null when no profile has the id.
	 */
	public static Profile getProfile(Context context, int profileId) {
		SQLiteDatabase db = open(context);
		// args turns the id into the string bound to the ? placeholder, e.g. 3 becomes "3".
		Cursor c = db.query("profiles", null, "_id=?", args(profileId), null, null, null);
		try {
			return c.moveToFirst() ? readProfile(context, db, c) : null;
		} finally {
			c.close();
		}
	}

	public static int getDefaultProfileId(Context context) {
		Cursor c = open(context).rawQuery("SELECT MIN(_id) FROM profiles", null);
		try {
			// An empty table gives MIN as NULL, which falls back to 1, the id onCreate gave the
			// default profile.
			return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 1;
		} finally {
			c.close();
		}
	}

	public static int insertProfile(Context context, Profile profile) {
		SQLiteDatabase db = open(context);
		db.beginTransaction();
		try {
			// The new id is set on the profile before saveProfileItems, which writes it into every
			// child row and link; insertOrThrow throws instead of returning -1, so a failure rolls
			// the whole transaction back.
			profile.profileId = (int) db.insertOrThrow("profiles", null, profileValues(profile));
			saveProfileItems(db, profile);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return profile.profileId;
	}

	/**
	 * Stores the profile row and replaces its lists (timers, locations, Wi-Fi, BT, NFC, contacts
	 * of the current mute/raise mode, apps) with the ones it holds.
	 */
	public static void updateProfile(Context context, Profile profile) {
		SQLiteDatabase db = open(context);
		db.beginTransaction();
		try {
			// The row and all its child lists change in one transaction, so either both are
			// written or neither is.
			db.update("profiles", profileValues(profile), "_id=?", args(profile.profileId));
			saveProfileItems(db, profile);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void deleteProfile(Context context, Profile profile) {
		SQLiteDatabase db = open(context);
		String[] a = args(profile.profileId);
		db.beginTransaction();
		try {
			// Only this profile's link rows are deleted; the wifi, bt and nfc items stay for other
			// profiles, while its timers, locations, contacts, apps and widget links go.
			db.delete("profiles", "_id=?", a);
			for (String table : new String[]{"timers", "locations", "profile_wifi", "profile_bt", "profile_nfc",
					"contacts", "apps", "widget_links"}) {
				db.delete(table, "profile_id=?", a);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static Profile readProfile(Context context, SQLiteDatabase db, Cursor c) {
		Profile p = new Profile();
		// getInt and getString find columns by name, so the order of the query's columns does not
		// matter; a missing column throws.
		p.profileId = getInt(c, "_id");
		p.profileName = getString(c, "name");
		p.description = getString(c, "description");
		p.ringVolume = getInt(c, "ring");
		p.notificationVolume = getInt(c, "notification");
		p.musicVolume = getInt(c, "music");
		p.alarmVolume = getInt(c, "alarm");
		p.systemVolume = getInt(c, "system");
		p.voiceCallVolume = getInt(c, "voice");
		// Column and field names differ in places (dtmf holds btVolume, mobile_data holds
		// gpsState, sync holds mobileDataState); profileValues uses the same pairing, and both
		// must change together.
		p.btVolume = getInt(c, "dtmf");
		// Flags are stored as 0 or 1; any other stored value reads as false.
		p.vibrateOnSilent = getInt(c, "vibrate_silent") == 1;
		p.vibrateOnRing = getInt(c, "vibrate_ring") == 1;
		p.presetId = getInt(c, "preset_id");
		p.speedVolumeEnabled = getInt(c, "speed_enabled") == 1;
		p.speedVolumeAutostart = getInt(c, "speed_autostart") == 1;
		p.headphonesEnabled = getInt(c, "headphones_enabled") == 1;
		p.headphonesAutostart = getInt(c, "headphones_autostart") == 1;
		p.wifiState = getInt(c, "wifi");
		p.gpsState = getInt(c, "mobile_data");
		p.hotspotState = getInt(c, "hotspot");
		p.bluetoothState = getInt(c, "bluetooth");
		p.mobileDataState = getInt(c, "sync");
		p.airplaneModeState = getInt(c, "airplane");
		String uri = getString(c, "ringtone_uri");
		// A NULL column gives a null Uri, while the titles become empty strings.
		p.ringtoneUri = uri != null ? Uri.parse(uri) : null;
		p.ringtoneTitle = nonNull(getString(c, "ringtone_title"));
		uri = getString(c, "notification_uri");
		p.notificationRingtoneUri = uri != null ? Uri.parse(uri) : null;
		p.notificationRingtoneTitle = nonNull(getString(c, "notification_title"));
		p.brightness = getInt(c, "brightness");
		p.wakeLockEnabled = getInt(c, "wake_lock") == 1;
		p.callForwardingCode = getString(c, "forwarding");
		p.flags = getInt(c, "flags");

		String[] a = args(p.profileId);
		// Timers come back in _id order, the order they were inserted, as the key autoincrements.
		Cursor t = db.query("timers", null, "profile_id=?", a, null, null, "_id");
		try {
			while (t.moveToNext()) {
				Timer timer = new Timer();
				timer.id = getInt(t, "_id");
				timer.profileId = p.profileId;
				timer.day = getInt(t, "day");
				timer.startHour = getInt(t, "start_hour");
				timer.startMinute = getInt(t, "start_minute");
				timer.endHour = getInt(t, "end_hour");
				timer.endMinute = getInt(t, "end_minute");
				timer.hasEndTime = getInt(t, "has_end") == 1;
				timer.endProfileId = getInt(t, "end_profile_id");
				timer.weekParity = getInt(t, "week_parity");
				timer.enabled = getInt(t, "enabled") == 1;
				p.timers.add(timer);
			}
		} finally {
			t.close();
		}
		Cursor l = db.query("locations", null, "profile_id=?", a, null, null, "_id");
		try {
			while (l.moveToNext()) {
				p.locations.add(readLocation(l));
			}
		} finally {
			l.close();
		}
		// The join leaves out a link whose network row is gone; rows come in the order
		// saveProfileItems last wrote the list. readWifi reads columns 0 to 2 by position, and
		// column 3 is the link's flag, so this select list must keep that order.
		Cursor w = db.rawQuery("SELECT w._id, w.ssid, w.bssid, l.enabled FROM profile_wifi l JOIN wifi w ON w._id = l.item_id"
				+ " WHERE l.profile_id=? ORDER BY l.rowid", a);
		try {
			while (w.moveToNext()) {
				WiFiItem item = readWifi(w);
				item.enabled = w.getInt(3) == 1;
				p.wifiNetworks.add(item);
			}
		} finally {
			w.close();
		}
		Cursor b = db.rawQuery("SELECT b._id, b.name, b.mac, l.enabled FROM profile_bt l JOIN bt b ON b._id = l.item_id"
				+ " WHERE l.profile_id=? ORDER BY l.rowid", a);
		try {
			while (b.moveToNext()) {
				BTItem item = readBt(b);
				item.enabled = b.getInt(3) == 1;
				p.bluetoothDevices.add(item);
			}
		} finally {
			b.close();
		}
		// Same pattern as Wi-Fi, with extra as a fourth item column, so the link flag is at index
		// 4.
		Cursor n = db.rawQuery("SELECT n._id, n.name, n.tag_id, n.extra, l.enabled FROM profile_nfc l JOIN nfc n ON n._id = l.item_id"
				+ " WHERE l.profile_id=? ORDER BY l.rowid", a);
		try {
			while (n.moveToNext()) {
				NFCItem item = readNfc(n);
				item.enabled = n.getInt(4) == 1;
				p.nfcItems.add(item);
			}
		} finally {
			n.close();
		}
		// Only the current mode's contacts are loaded: ring volume 0 selects the raise list
		// (raise_volume 1), any other volume the mute list; saveProfileItems uses the same test.
		p.mutedContacts = getContacts(context, p.profileId, p.ringVolume == 0, db);
		// Apps come in rowid order, the order saveProfileItems wrote them.
		Cursor ap = db.query("apps", null, "profile_id=?", a, null, null, "rowid");
		try {
			while (ap.moveToNext()) {
				AppInfo app = new AppInfo();
				app.packageName = getString(ap, "package");
				app.label = getString(ap, "label");
				app.uid = getInt(ap, "uid");
				// the app picker keeps only selected apps
				app.selected = true;
				p.launchApps.add(app);
			}
		} finally {
			ap.close();
		}
		return p;
	}

	/**
	 * _id is never put here, so an insert gets a fresh id and an update keeps the row's id;
	 * onCreate adds _id itself for the defaults.
	 */
	private static ContentValues profileValues(Profile p) {
		ContentValues v = new ContentValues();
		v.put("name", p.profileName);
		v.put("description", p.description);
		v.put("ring", p.ringVolume);
		v.put("notification", p.notificationVolume);
		v.put("music", p.musicVolume);
		v.put("alarm", p.alarmVolume);
		v.put("system", p.systemVolume);
		v.put("voice", p.voiceCallVolume);
		v.put("dtmf", p.btVolume);
		v.put("vibrate_silent", p.vibrateOnSilent ? 1 : 0);
		v.put("vibrate_ring", p.vibrateOnRing ? 1 : 0);
		v.put("preset_id", p.presetId);
		v.put("speed_enabled", p.speedVolumeEnabled ? 1 : 0);
		v.put("speed_autostart", p.speedVolumeAutostart ? 1 : 0);
		v.put("headphones_enabled", p.headphonesEnabled ? 1 : 0);
		v.put("headphones_autostart", p.headphonesAutostart ? 1 : 0);
		v.put("wifi", p.wifiState);
		v.put("mobile_data", p.gpsState);
		v.put("hotspot", p.hotspotState);
		v.put("bluetooth", p.bluetoothState);
		v.put("sync", p.mobileDataState);
		v.put("airplane", p.airplaneModeState);
		v.put("ringtone_uri", p.ringtoneUri != null ? p.ringtoneUri.toString() : null);
		v.put("ringtone_title", p.ringtoneTitle);
		v.put("notification_uri", p.notificationRingtoneUri != null ? p.notificationRingtoneUri.toString() : null);
		v.put("notification_title", p.notificationRingtoneTitle);
		v.put("brightness", p.brightness);
		v.put("wake_lock", p.wakeLockEnabled ? 1 : 0);
		v.put("forwarding", p.callForwardingCode);
		v.put("flags", p.flags);
		return v;
	}

	/**
	 * Rows of timers and locations keep their ids while they stay in the lists; new ones get
	 * fresh ids, dropped ones are deleted. Links and contacts are written anew.
	 */
	private static void saveProfileItems(SQLiteDatabase db, Profile p) {
		// Runs inside the transaction of insertProfile or updateProfile, so a throw from any
		// insert undoes every step below.
		String[] a = args(p.profileId);
		ArrayList<Integer> kept = new ArrayList<Integer>();
		for (Timer t : p.timers) {
			ContentValues v = new ContentValues();
			v.put("profile_id", p.profileId);
			v.put("day", t.day);
			v.put("start_hour", t.startHour);
			v.put("start_minute", t.startMinute);
			v.put("end_hour", t.endHour);
			v.put("end_minute", t.endMinute);
			v.put("has_end", t.hasEndTime ? 1 : 0);
			v.put("end_profile_id", t.endProfileId);
			v.put("week_parity", t.weekParity);
			v.put("enabled", t.enabled ? 1 : 0);
			// Id -1 marks a new timer; a stored id that matches no row of this profile also gets a
			// new row. E.g. timer 12 in profile 3 with no such row is inserted, and t.id becomes
			// the new row id.
			if (t.id == -1 || db.update("timers", v, "_id=? AND profile_id=?", args(t.id, p.profileId)) == 0) {
				t.id = (int) db.insertOrThrow("timers", null, v);
			}
			t.profileId = p.profileId;
			// The ids collected here are the rows to keep; deleteOthers then removes every other
			// timer of the profile.
			kept.add(t.id);
		}
		deleteOthers(db, "timers", p.profileId, kept);
		kept.clear();
		for (ProfileLocation l : p.locations) {
			ContentValues v = locationValues(l);
			v.put("profile_id", p.profileId);
			// For locations profileId holds the row id, so the same insert-or-update rule as for
			// timers applies to it.
			if (l.profileId == -1 || db.update("locations", v, "_id=? AND profile_id=?", args(l.profileId, p.profileId)) == 0) {
				l.profileId = (int) db.insertOrThrow("locations", null, v);
			}
			kept.add(l.profileId);
		}
		deleteOthers(db, "locations", p.profileId, kept);

		// Links are written again in list order, which fixes the order readProfile returns; an
		// item with id -1 is first matched by SSID and BSSID or stored.
		db.delete("profile_wifi", "profile_id=?", a);
		for (WiFiItem w : p.wifiNetworks) {
			if (w.networkId == -1) w.networkId = insertWifiItem(db, w);
			insertLink(db, "profile_wifi", p.profileId, w.networkId, w.enabled);
		}
		db.delete("profile_bt", "profile_id=?", a);
		for (BTItem b : p.bluetoothDevices) {
			if (b.id == -1) b.id = insertBTItem(db, b);
			insertLink(db, "profile_bt", p.profileId, b.id, b.enabled);
		}
		db.delete("profile_nfc", "profile_id=?", a);
		for (NFCItem n : p.nfcItems) {
			if (n.id == -1) n.id = insertNfc(db, n);
			insertLink(db, "profile_nfc", p.profileId, n.id, n.enabled);
		}
		// Only the rows of the mode picked by the ring volume are replaced; the other mode's rows
		// stay. E.g. ringVolume 0 gives raise 1, so raise rows are rewritten and mute rows kept.
		int raise = p.ringVolume == 0 ? 1 : 0;
		db.delete("contacts", "profile_id=? AND raise_volume=?", args(p.profileId, raise));
		for (Contact contact : p.mutedContacts) {
			ContentValues v = new ContentValues();
			v.put("profile_id", p.profileId);
			v.put("raise_volume", raise);
			v.put("contact_id", contact.contactId);
			v.put("name", contact.displayName);
			// Numbers are joined by newlines and split again by readContacts; an empty list stores
			// an empty string, which reads back as no numbers.
			v.put("numbers", TextUtils.join("\n", contact.phoneNumbers));
			v.put("source_key", contact.sourceKey);
			v.put("checked", contact.checked ? 1 : 0);
			v.put("starred", contact.starred ? 1 : 0);
			v.put("unlisted", contact.unlisted ? 1 : 0);
			db.insertOrThrow("contacts", null, v);
		}
		// Apps are replaced whole in list order.
		db.delete("apps", "profile_id=?", a);
		for (AppInfo app : p.launchApps) {
			ContentValues v = new ContentValues();
			v.put("profile_id", p.profileId);
			v.put("package", app.packageName);
			v.put("label", app.label);
			v.put("uid", app.uid);
			db.insertOrThrow("apps", null, v);
		}
	}

	private static void deleteOthers(SQLiteDatabase db, String table, int profileId, ArrayList<Integer> kept) {
		// One argument slot for the profile id plus one per kept id.
		String[] a = new String[kept.size() + 1];
		a[0] = String.valueOf(profileId);
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < kept.size(); i++) {
			in.append(i == 0 ? "?" : ",?");
			a[i + 1] = String.valueOf(kept.get(i));
		}
		// E.g. profile 5 with kept [3, 7] gives profile_id=? AND _id NOT IN (?,?) with arguments
		// 5, 3, 7; an empty list deletes all of the profile's rows.
		db.delete(table, "profile_id=?" + (kept.isEmpty() ? "" : " AND _id NOT IN (" + in + ")"), a);
	}

	private static void insertLink(SQLiteDatabase db, String table, int profileId, int itemId, boolean enabled) {
		// Profile -1 means the item is stored without a profile, so no link row is written.
		if (profileId == -1) return;
		ContentValues v = new ContentValues();
		v.put("profile_id", profileId);
		v.put("item_id", itemId);
		v.put("enabled", enabled ? 1 : 0);
		db.insertOrThrow(table, null, v);
	}

	/**
	 * Sets the enabled flag of the item's link in profile profileId, or in every profile for -1.
	 */
	private static void updateLink(Context context, String table, int itemId, int profileId, boolean enabled) {
		ContentValues v = new ContentValues();
		v.put("enabled", enabled ? 1 : 0);
		if (profileId == -1) {
			open(context).update(table, v, "item_id=?", args(itemId));
		} else {
			open(context).update(table, v, "item_id=? AND profile_id=?", args(itemId, profileId));
		}
	}

	/**
	 * Drops only this profile's link; the item row and other profiles' links stay.
	 */
	private static void removeLink(Context context, String table, int itemId, int profileId) {
		open(context).delete(table, "item_id=? AND profile_id=?", args(itemId, profileId));
	}

	/**
	 * Each item and all its links, in every profile, are deleted in one transaction, so no link is
	 * left naming a removed item and a failure keeps them all.
	 */
	private static void deleteItems(Context context, String table, String linkTable, ArrayList<Integer> ids) {
		SQLiteDatabase db = open(context);
		db.beginTransaction();
		try {
			for (Integer id : ids) {
				db.delete(table, "_id=?", args(id));
				db.delete(linkTable, "item_id=?", args(id));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ---- presets ----

	public static ArrayList<Preset> getPresets(Context context) {
		ArrayList<Preset> list = new ArrayList<Preset>();
		Cursor c = open(context).query("presets", null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(readPreset(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Throws SQLiteException when no preset has the id.
	 */
	public static Preset getPreset(Context context, int presetId) {
		Cursor c = open(context).query("presets", null, "_id=?", args(presetId), null, null, null);
		try {
			if (!c.moveToFirst()) {
				throw new android.database.sqlite.SQLiteException("no preset " + presetId);
			}
			return readPreset(c);
		} finally {
			c.close();
		}
	}

	public static int insertPreset(Context context, Preset preset) {
		// The new row id is written back into the preset; insertOrThrow throws on failure.
		preset.presetId = (int) open(context).insertOrThrow("presets", null, presetValues(preset));
		return preset.presetId;
	}

	public static void deletePreset(Context context, Preset preset) {
		open(context).delete("presets", "_id=?", args(preset.presetId));
	}

	public static void updatePreset(Context context, Preset preset) {
		open(context).update("presets", presetValues(preset), "_id=?", args(preset.presetId));
	}

	private static Preset readPreset(Cursor c) {
		Preset p = new Preset();
		p.presetId = getInt(c, "_id");
		p.presetName = getString(c, "name");
		p.volumeMin = getInt(c, "volume_min");
		p.volumeMax = getInt(c, "volume_max");
		p.speedMin = getInt(c, "speed_min");
		p.speedMax = getInt(c, "speed_max");
		// Stored as 0 or 1; any other value reads as false.
		p.ringerOpt = getInt(c, "ringer_opt") == 1;
		p.mediaOpt = getInt(c, "media_opt") == 1;
		p.speedThreshold = getInt(c, "speed_threshold");
		p.reserved = getInt(c, "reserved");
		return p;
	}

	private static ContentValues presetValues(Preset p) {
		ContentValues v = new ContentValues();
		v.put("name", p.presetName);
		v.put("volume_min", p.volumeMin);
		v.put("volume_max", p.volumeMax);
		v.put("speed_min", p.speedMin);
		v.put("speed_max", p.speedMax);
		v.put("ringer_opt", p.ringerOpt ? 1 : 0);
		v.put("media_opt", p.mediaOpt ? 1 : 0);
		v.put("speed_threshold", p.speedThreshold);
		v.put("reserved", p.reserved);
		return v;
	}

	// ---- timers, calendar ----

	public static void addTimer(Context context, Timer timer, int profileId) {
		ContentValues v = new ContentValues();
		v.put("profile_id", profileId);
		v.put("day", timer.day);
		v.put("start_hour", timer.startHour);
		v.put("start_minute", timer.startMinute);
		v.put("end_hour", timer.endHour);
		v.put("end_minute", timer.endMinute);
		v.put("has_end", timer.hasEndTime ? 1 : 0);
		v.put("end_profile_id", timer.endProfileId);
		v.put("week_parity", timer.weekParity);
		v.put("enabled", timer.enabled ? 1 : 0);
		// The new row id becomes the timer's id; profileId is set only after the insert succeeded.
		timer.id = (int) open(context).insertOrThrow("timers", null, v);
		timer.profileId = profileId;
	}

	/**
	 * Deletes the timer (its id) of profile itemId, the week list entry's owning profile.
	 */
	public static void deleteTimer(Context context, Timer timer, int itemId) {
		// Matching profile_id as well leaves the row untouched when the id belongs to another
		// profile.
		open(context).delete("timers", "_id=? AND profile_id=?", args(timer.id, itemId));
	}

	public static void deleteCalendarTimer(Context context, int eventInstanceId) {
		open(context).delete("event_instances", "_id=?", args(eventInstanceId));
	}

	public static void saveEventInstance(Context context, EventInstance instance) {
		ContentValues v = new ContentValues();
		v.put("_id", instance.id);
		v.put("start_time", instance.startMillis);
		v.put("end_time", instance.endMillis);
		v.put("last_run", instance.lastRunMillis);
		v.put("profile_id", instance.profileId);
		v.put("enabled", instance.enabled ? 1 : 0);
		// _id is the instance's own id, so saving the same instance again replaces its earlier
		// row.
		open(context).insertWithOnConflict("event_instances", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static ArrayList<Integer> getEventInstanceIds(Context context) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor c = open(context).query("event_instances", new String[]{"_id"}, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	public static void deleteEventInstances(Context context) {
		open(context).delete("event_instances", null, null);
	}

	/**
	 * The stored calendar selection; a new database holds the placeholder row -1.
	 */
	public static ArrayList<CalendarInfo> getItemKeys(Context context) {
		ArrayList<CalendarInfo> list = new ArrayList<CalendarInfo>();
		// Rows come in rowid order, the order they were inserted.
		Cursor c = open(context).query("calendars", null, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				CalendarInfo ci = new CalendarInfo();
				ci.itemId = getInt(c, "item_id");
				ci.name = nonNull(getString(c, "name"));
				list.add(ci);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void insertItemKey(Context context, CalendarInfo key) {
		ContentValues v = new ContentValues();
		v.put("item_id", key.itemId);
		v.put("name", key.name);
		// item_id is the primary key, so adding a calendar that is already stored keeps the
		// existing row and its name.
		open(context).insertWithOnConflict("calendars", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public static void deleteItemKey(Context context, int itemId) {
		open(context).delete("calendars", "item_id=?", args(itemId));
	}

	// ---- locations (ProfileLocation.profileId holds the row id) ----

	/**
	 * Stores a location that belongs to no profile yet.
	 */
	public static void insertLocation(Context context, ProfileLocation location) {
		addLocationToProfile(context, location, -1);
	}

	public static void addLocationToProfile(Context context, ProfileLocation location, int profileId) {
		ContentValues v = locationValues(location);
		v.put("profile_id", profileId);
		// The row id is written back so later saves and deletes find this row.
		location.profileId = (int) open(context).insertOrThrow("locations", null, v);
	}

	/**
	 * Writes the location row, including its active flag, under profile profileId.
	 */
	public static void saveLocation(Context context, ProfileLocation location, int profileId) {
		ContentValues v = locationValues(location);
		v.put("profile_id", profileId);
		// Matched by row id only; writing profile_id here moves the row into profileId's list.
		open(context).update("locations", v, "_id=?", args(location.profileId));
	}

	public static void updateLocation(Context context, ProfileLocation location) {
		// locationValues has no profile_id, so the owning profile is kept.
		open(context).update("locations", locationValues(location), "_id=?", args(location.profileId));
	}

	public static void updateLocationActive(Context context, ProfileLocation location) {
		ContentValues v = new ContentValues();
		v.put("active", location.active ? 1 : 0);
		// Writes only the active column; the rest of the row is unchanged.
		open(context).update("locations", v, "_id=?", args(location.profileId));
	}

	/**
	 * Every stored location, of any profile or of none (the location manager's list).
	 */
	public static ArrayList<ProfileLocation> getAllLocations(Context context) {
		ArrayList<ProfileLocation> list = new ArrayList<ProfileLocation>();
		// Sorted by label, and includes the elsewhere place and rows of profile -1.
		Cursor c = open(context).query("locations", null, null, null, null, null, "label");
		try {
			while (c.moveToNext()) {
				list.add(readLocation(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void deleteLocations(Context context, ArrayList<Integer> ids) {
		SQLiteDatabase db = open(context);
		// Each delete runs on its own, outside a transaction.
		for (Integer id : ids) {
			db.delete("locations", "_id=?", args(id));
		}
	}

	private static ProfileLocation readLocation(Cursor c) {
		ProfileLocation l = new ProfileLocation();
		l.profileId = getInt(c, "_id");
		l.label = nonNull(getString(c, "label"));
		l.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
		l.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
		l.radius = getInt(c, "radius");
		l.active = getInt(c, "active") == 1;
		return l;
	}

	private static ContentValues locationValues(ProfileLocation l) {
		ContentValues v = new ContentValues();
		v.put("label", l.label);
		v.put("latitude", l.latitude);
		v.put("longitude", l.longitude);
		v.put("radius", l.radius);
		v.put("active", l.active ? 1 : 0);
		return v;
	}

	// ---- Wi-Fi networks ----

	public static ArrayList<WiFiItem> getAllWifiItems(Context context) {
		ArrayList<WiFiItem> list = new ArrayList<WiFiItem>();
		// The column order _id, ssid, bssid matches what readWifi reads by position.
		Cursor c = open(context).rawQuery("SELECT _id, ssid, bssid FROM wifi ORDER BY ssid", null);
		try {
			while (c.moveToNext()) {
				list.add(readWifi(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static boolean wifiItemExists(Context context, String ssid, String bssid) {
		// nonNull makes a null SSID or BSSID match the empty string that inserts store in its
		// place.
		return findId(open(context), "wifi", "ssid=? AND bssid=?", new String[]{nonNull(ssid), nonNull(bssid)}) != -1;
	}

	public static int getWifiId(Context context, WiFiItem item) {
		return findId(open(context), "wifi", "ssid=? AND bssid=?", new String[]{nonNull(item.ssid), nonNull(item.bssid)});
	}

	/**
	 * Returns the id of the stored network with the item's SSID and BSSID, storing it first when
	 * it is new; the id is also set on the item.
	 */
	public static int insertWifiItem(Context context, WiFiItem item) {
		item.networkId = insertWifiItem(open(context), item);
		return item.networkId;
	}

	private static int insertWifiItem(SQLiteDatabase db, WiFiItem item) {
		// Networks are identified by the SSID and BSSID pair; a known pair returns its existing id
		// and nothing is inserted.
		String[] key = new String[]{nonNull(item.ssid), nonNull(item.bssid)};
		int id = findId(db, "wifi", "ssid=? AND bssid=?", key);
		if (id == -1) {
			ContentValues v = new ContentValues();
			v.put("ssid", key[0]);
			v.put("bssid", key[1]);
			id = (int) db.insertOrThrow("wifi", null, v);
		}
		return id;
	}

	/**
	 * Links the network (stored first when its id is -1) to the profile with its enabled flag.
	 */
	public static void addWifiItemToProfile(Context context, WiFiItem item, int profileId) {
		SQLiteDatabase db = open(context);
		// A network with id -1 is matched or stored first, so the link always names a real row.
		if (item.networkId == -1) item.networkId = insertWifiItem(db, item);
		insertLink(db, "profile_wifi", profileId, item.networkId, item.enabled);
	}

	/**
	 * Stores the item's enabled flag in profile profileId, or in every profile for -1.
	 */
	public static void saveWifiItem(Context context, WiFiItem item, int profileId) {
		updateLink(context, "profile_wifi", item.networkId, profileId, item.enabled);
	}

	public static void updateWifiItem(Context context, WiFiItem item) {
		ContentValues v = new ContentValues();
		v.put("ssid", nonNull(item.ssid));
		v.put("bssid", nonNull(item.bssid));
		// Changes the shared row, so every profile linked to this network sees the new SSID and
		// BSSID.
		open(context).update("wifi", v, "_id=?", args(item.networkId));
	}

	public static void removeWifiItemFromProfile(Context context, WiFiItem item, int profileId) {
		removeLink(context, "profile_wifi", item.networkId, profileId);
	}

	public static void deleteWifiItem(Context context, WiFiItem item) {
		deleteWifiItems(context, new ArrayList<Integer>(Arrays.asList(item.networkId)));
	}

	public static void deleteWifiItems(Context context, ArrayList<Integer> ids) {
		deleteItems(context, "wifi", "profile_wifi", ids);
	}

	private static WiFiItem readWifi(Cursor c) {
		WiFiItem w = new WiFiItem();
		w.networkId = c.getInt(0);
		w.ssid = nonNull(c.getString(1));
		w.bssid = nonNull(c.getString(2));
		return w;
	}

	// ---- Bluetooth devices ----

	public static ArrayList<BTItem> getAllBTItems(Context context) {
		ArrayList<BTItem> list = new ArrayList<BTItem>();
		Cursor c = open(context).rawQuery("SELECT _id, name, mac FROM bt ORDER BY name", null);
		try {
			while (c.moveToNext()) {
				list.add(readBt(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static boolean btItemExists(Context context, String mac) {
		return findId(open(context), "bt", "mac=?", new String[]{nonNull(mac)}) != -1;
	}

	public static int getBTItemId(Context context, BTItem item) {
		return findId(open(context), "bt", "mac=?", new String[]{nonNull(item.mac)});
	}

	/**
	 * Stores the device unless its mac is known; sets and returns its id.
	 */
	public static int insertBTItem(Context context, BTItem item) {
		item.id = insertBTItem(open(context), item);
		return item.id;
	}

	private static int insertBTItem(SQLiteDatabase db, BTItem item) {
		// Devices are identified by mac alone; a known mac returns its id and keeps the stored
		// name.
		int id = findId(db, "bt", "mac=?", new String[]{nonNull(item.mac)});
		if (id == -1) {
			ContentValues v = new ContentValues();
			v.put("name", item.name);
			v.put("mac", nonNull(item.mac));
			id = (int) db.insertOrThrow("bt", null, v);
		}
		return id;
	}

	public static void addBTToProfile(Context context, BTItem item, int profileId) {
		SQLiteDatabase db = open(context);
		// A device with id -1 is matched by mac or stored before the link is written.
		if (item.id == -1) item.id = insertBTItem(db, item);
		insertLink(db, "profile_bt", profileId, item.id, item.enabled);
	}

	public static void updateBTInProfile(Context context, BTItem item, int profileId) {
		updateLink(context, "profile_bt", item.id, profileId, item.enabled);
	}

	public static void updateBtItem(Context context, BTItem item) {
		ContentValues v = new ContentValues();
		v.put("name", item.name);
		v.put("mac", nonNull(item.mac));
		// Changes the shared row, so every profile linked to this device sees it.
		open(context).update("bt", v, "_id=?", args(item.id));
	}

	public static void removeBTFromProfile(Context context, BTItem item, int profileId) {
		removeLink(context, "profile_bt", item.id, profileId);
	}

	public static void deleteBTItem(Context context, BTItem item) {
		deleteBtItems(context, new ArrayList<Integer>(Arrays.asList(item.id)));
	}

	public static void deleteBtItems(Context context, ArrayList<Integer> ids) {
		deleteItems(context, "bt", "profile_bt", ids);
	}

	private static BTItem readBt(Cursor c) {
		BTItem b = new BTItem();
		b.id = c.getInt(0);
		b.name = nonNull(c.getString(1));
		b.mac = nonNull(c.getString(2));
		return b;
	}

	// ---- NFC tags ----

	public static ArrayList<NFCItem> getAllNfcItems(Context context) {
		ArrayList<NFCItem> list = new ArrayList<NFCItem>();
		// The column order _id, name, tag_id, extra matches what readNfc reads by position.
		Cursor c = open(context).rawQuery("SELECT _id, name, tag_id, extra FROM nfc ORDER BY name", null);
		try {
			while (c.moveToNext()) {
				list.add(readNfc(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static boolean nfcTagExists(Context context, String tagId) {
		return findId(open(context), "nfc", "tag_id=?", new String[]{nonNull(tagId)}) != -1;
	}

	/**
	 * Inserts a new tag (id -1) and sets its id, or updates the stored one.
	 */
	public static void saveNfcItem(Context context, NFCItem item) {
		SQLiteDatabase db = open(context);
		if (item.id == -1) {
			item.id = insertNfc(db, item);
		} else {
			ContentValues v = new ContentValues();
			v.put("name", item.name);
			v.put("tag_id", item.tagId);
			v.put("extra", item.extraData);
			db.update("nfc", v, "_id=?", args(item.id));
		}
	}

	/**
	 * Links the tag (stored first when its id is -1) to the profile; profile -1 only stores it.
	 */
	public static void addNfcItemToProfile(Context context, NFCItem item, int profileId) {
		SQLiteDatabase db = open(context);
		if (item.id == -1) item.id = insertNfc(db, item);
		insertLink(db, "profile_nfc", profileId, item.id, item.enabled);
	}

	private static int insertNfc(SQLiteDatabase db, NFCItem item) {
		// Tags are identified by tag_id, which the table also keeps UNIQUE; a known tag returns
		// its id and keeps the stored name and extra.
		int id = findId(db, "nfc", "tag_id=?", new String[]{nonNull(item.tagId)});
		if (id == -1) {
			ContentValues v = new ContentValues();
			v.put("name", item.name);
			v.put("tag_id", nonNull(item.tagId));
			v.put("extra", item.extraData);
			id = (int) db.insertOrThrow("nfc", null, v);
		}
		return id;
	}

	/**
	 * Stores the item's enabled flag in profile profileId, or in every profile for -1.
	 */
	public static void updateNfcItemInProfile(Context context, NFCItem item, int profileId) {
		updateLink(context, "profile_nfc", item.id, profileId, item.enabled);
	}

	public static void removeNfcItemFromProfile(Context context, NFCItem item, int profileId) {
		removeLink(context, "profile_nfc", item.id, profileId);
	}

	public static void deleteNfcItem(Context context, NFCItem item) {
		deleteNfcItems(context, new ArrayList<Integer>(Arrays.asList(item.id)));
	}

	public static void deleteNfcItems(Context context, ArrayList<Integer> ids) {
		deleteItems(context, "nfc", "profile_nfc", ids);
	}

	private static NFCItem readNfc(Cursor c) {
		NFCItem n = new NFCItem();
		n.id = c.getInt(0);
		n.name = nonNull(c.getString(1));
		n.tagId = nonNull(c.getString(2));
		n.extraData = nonNull(c.getString(3));
		return n;
	}

	// ---- contacts ----

	/**
	 * The contacts of a profile for raising (raise) or muting the ringer. db may be null.
	 */
	public static ArrayList<Contact> getContacts(Context context, int profileId, boolean raise, SQLiteDatabase db) {
		if (db == null) db = open(context);
		// raise maps to raise_volume 1; rows come in _id order, the order saveProfileItems wrote
		// them.
		return readContacts(db.query("contacts", null, "profile_id=? AND raise_volume=?", args(profileId, raise ? 1 : 0),
				null, null, "_id"));
	}

	/**
	 * The contacts stored in every profile.
	 */
	public static ArrayList<Contact> getContacts(Context context) {
		// Covers both modes and all profiles, so the same contact can appear more than once.
		return readContacts(open(context).query("contacts", null, null, null, null, null, "_id"));
	}

	/**
	 * Marks stored contacts that were kept under this number (unlisted) as found again.
	 */
	public static void updateContact(Context context, String number) {
		ContentValues v = new ContentValues();
		v.put("unlisted", 0);
		// Matches on the name column, which holds the number for these contacts; contacts not
		// marked unlisted are left alone.
		open(context).update("contacts", v, "unlisted=1 AND name=?", new String[]{nonNull(number)});
	}

	private static ArrayList<Contact> readContacts(Cursor c) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		try {
			while (c.moveToNext()) {
				Contact contact = new Contact();
				contact.contactId = c.getLong(c.getColumnIndexOrThrow("contact_id"));
				contact.displayName = nonNull(getString(c, "name"));
				String numbers = getString(c, "numbers");
				// Without this check an empty string would split into one empty number.
				if (numbers != null && numbers.length() > 0) {
					contact.phoneNumbers.addAll(Arrays.asList(numbers.split("\n")));
				}
				contact.sourceKey = getString(c, "source_key");
				contact.checked = getInt(c, "checked") == 1;
				contact.starred = getInt(c, "starred") == 1;
				contact.unlisted = getInt(c, "unlisted") == 1;
				list.add(contact);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Records the contact's own ringtone before it gets the silent one, so getStoredRingtone can
	 * give it back. A contact that already rings silently keeps the ringtone stored earlier.
	 */
	public static void saveMutedContact(Context context, long contactId, int profileId) {
		String current = null;
		// Reads the contact's current custom ringtone from the contacts provider; no matching
		// contact, or no custom ringtone, leaves current null.
		Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, ContactsContract.Contacts._ID + "=?",
				new String[]{String.valueOf(contactId)}, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) current = c.getString(0);
			} finally {
				c.close();
			}
		}
		SQLiteDatabase db = open(context);
		// When silent_ring_uri is unset, no ringtone counts as silent, so the row is always
		// replaced.
		String silent = PreferenceManager.getDefaultSharedPreferences(context).getString("silent_ring_uri", null);
		// E.g. a first call stores ringtone R; after the contact was given the silent URI S, a
		// second call sees S and an existing row and returns, so R survives. With no row, S itself
		// is stored.
		if (current != null && current.equals(silent)
				&& findId(db, "muted", "contact_id=?", new String[]{String.valueOf(contactId)}, "contact_id") != -1) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("contact_id", contactId);
		v.put("profile_id", profileId);
		v.put("ringtone", current);
		// contact_id is the primary key, so an earlier row is replaced, which also moves it to
		// profileId.
		db.insertWithOnConflict("muted", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static String getStoredRingtone(Context context, long contactId) {
		Cursor c = open(context).query("muted", new String[]{"ringtone"}, "contact_id=?",
				new String[]{String.valueOf(contactId)}, null, null, null);
		try {
			// Returns null both when no row exists and when the contact had no custom ringtone.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	// ---- widgets ----

	public static void saveWidgetProfileLink(Context context, WidgetProfileLink link) {
		ContentValues v = new ContentValues();
		v.put("widget_id", link.appWidgetId);
		v.put("profile_id", link.profileId);
		v.put("profile_name", link.profileName);
		// widget_id is the key, so linking a widget again replaces its earlier profile.
		open(context).insertWithOnConflict("widget_links", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static ArrayList<WidgetProfileLink> getWidgetProfileLinks(Context context) {
		ArrayList<WidgetProfileLink> list = new ArrayList<WidgetProfileLink>();
		Cursor c = open(context).query("widget_links", null, null, null, null, null, "widget_id");
		try {
			while (c.moveToNext()) {
				WidgetProfileLink link = new WidgetProfileLink();
				link.appWidgetId = getInt(c, "widget_id");
				link.profileId = getInt(c, "profile_id");
				link.profileName = nonNull(getString(c, "profile_name"));
				list.add(link);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void deleteWidgetProfileLinks(Context context) {
		open(context).delete("widget_links", null, null);
	}

	/**
	 * The stored position of a widget's floating dialog (slot = widget id), or null.
	 */
	public static StreamCellKey getWidgetPosition(Context context, int widgetId) {
		Cursor c = open(context).query("widget_positions", null, "widget_id=?", args(widgetId), null, null, null);
		try {
			return c.moveToFirst() ? readPosition(c) : null;
		} finally {
			c.close();
		}
	}

	public static ArrayList<StreamCellKey> getWidgetPositions(Context context) {
		ArrayList<StreamCellKey> list = new ArrayList<StreamCellKey>();
		Cursor c = open(context).query("widget_positions", null, null, null, null, null, "widget_id");
		try {
			while (c.moveToNext()) {
				list.add(readPosition(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void addWidgetPosition(Context context, StreamCellKey position) {
		// widget_id is the key, so this inserts a new position or replaces the stored one.
		open(context).insertWithOnConflict("widget_positions", null, positionValues(position), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void updateWidgetPosition(Context context, StreamCellKey position) {
		// Changes nothing when no row has this slot.
		open(context).update("widget_positions", positionValues(position), "widget_id=?", args(position.slot));
	}

	public static void deleteWidgetPositions(Context context) {
		open(context).delete("widget_positions", null, null);
	}

	/**
	 * Forgets what is stored for a removed widget: its dialog position and profile link.
	 */
	public static void deleteWidget(Context context, int widgetId) {
		SQLiteDatabase db = open(context);
		// The two deletes run separately, outside a transaction.
		db.delete("widget_positions", "widget_id=?", args(widgetId));
		db.delete("widget_links", "widget_id=?", args(widgetId));
	}

	private static StreamCellKey readPosition(Cursor c) {
		StreamCellKey k = new StreamCellKey();
		k.slot = getInt(c, "widget_id");
		k.row = getInt(c, "pos_row");
		k.column = getInt(c, "pos_col");
		return k;
	}

	private static ContentValues positionValues(StreamCellKey k) {
		ContentValues v = new ContentValues();
		v.put("widget_id", k.slot);
		v.put("pos_row", k.row);
		v.put("pos_col", k.column);
		return v;
	}

	// ---- settings copy (backup) ----

	/**
	 * The plug-in answers and the Lite switch allowance belong to the installed apps, not to a
	 * backup: they are neither stored nor restored.
	 */
	private static final List<String> PLUGIN_KEYS = Arrays.asList("pref_plugin_nfc_full",
			"pref_plugin_nfc_lite", "pref_nfc_switch_counter");

	private static void storeSettings(Context context) {
		SQLiteDatabase db = open(context);
		db.beginTransaction();
		try {
			// The table is cleared first so keys removed from the preferences do not return on
			// restore; the whole copy is one transaction.
			db.delete("settings", null, null);
			for (Map.Entry<String, ?> e : PreferenceManager.getDefaultSharedPreferences(context).getAll().entrySet()) {
				Object value = e.getValue();
				// Only the five scalar types are copied; other values, such as string sets, are
				// skipped along with the plug-in keys.
				if (value == null || PLUGIN_KEYS.contains(e.getKey()) || !(value instanceof Boolean || value instanceof Integer || value instanceof Long
						|| value instanceof Float || value instanceof String)) {
					continue;
				}
				ContentValues v = new ContentValues();
				v.put("pref_key", e.getKey());
				// getSimpleName gives Boolean, Integer, Long, Float or String, the names
				// loadSettings switches on; e.g. true is stored as type Boolean, value true.
				v.put("type", value.getClass().getSimpleName());
				v.put("value", value.toString());
				db.insertOrThrow("settings", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes the settings stored in the database (e.g. a restored backup) into the preferences.
	 */
	public static void loadSettings(Context context) {
		// Keys missing from the table keep their current values; nothing is removed from the
		// preferences.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		Cursor c = open(context).query("settings", null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				String key = getString(c, "pref_key");
				if (PLUGIN_KEYS.contains(key)) {
					continue;
				}
				String type = getString(c, "type");
				String value = getString(c, "value");
				// An Integer, Long or Float value that does not parse throws NumberFormatException
				// before commit, so none of the settings are written; unknown types are put as
				// strings.
				if ("Boolean".equals(type)) editor.putBoolean(key, Boolean.parseBoolean(value));
				else if ("Integer".equals(type)) editor.putInt(key, Integer.parseInt(value));
				else if ("Long".equals(type)) editor.putLong(key, Long.parseLong(value));
				else if ("Float".equals(type)) editor.putFloat(key, Float.parseFloat(value));
				else editor.putString(key, value);
			}
		} finally {
			c.close();
		}
		// commit writes synchronously, so the restored values are stored when this returns.
		editor.commit();
	}

	// ---- helpers ----

	private static String[] args(int... values) {
		// E.g. args(12, 3) gives "12" and "3" for two ? placeholders.
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			a[i] = String.valueOf(values[i]);
		}
		return a;
	}

	private static int findId(SQLiteDatabase db, String table, String where, String[] whereArgs) {
		return findId(db, table, where, whereArgs, "_id");
	}

	private static int findId(SQLiteDatabase db, String table, String where, String[] whereArgs, String column) {
		// The limit of 1 reads at most one row; -1 means no match, which callers treat as not
		// stored.
		Cursor c = db.query(table, new String[]{column}, where, whereArgs, null, null, null, "1");
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	private static int getInt(Cursor c, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException for a column the cursor lacks.
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	private static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static String nonNull(String s) {
		// Lookups and inserts store empty strings in place of null, so the ssid=? style queries
		// can match them.
		return s != null ? s : "";
	}
}
