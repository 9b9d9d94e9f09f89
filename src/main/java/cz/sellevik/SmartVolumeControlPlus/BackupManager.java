/*
 * Copies the app database file svc.db to and from a "Smart Volume Control Plus" folder on external
 * storage, and runs the backup and restore dialogs. Every backup writer follows the same steps:
 * check that storage is writable, create the main folder and then its subfolder, close the profile
 * database, and copy the bytes. A restore first copies the live database to svc_backup.db. It then
 * overwrites svc.db with the chosen file, reopens it, and adjusts the restored profiles to this
 * device. If any step throws, the restore copies svc_backup.db back. The finally block always
 * deletes that copy and closes the database.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.launcher.AppInfo;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class BackupManager {
	/**
	 * The entries come from the backup_options array, and BackupDialogListener decides what each
	 * position does.
	 */
	public static void showBackupOptions(Context context) {
		new AlertDialog.Builder(context)
			.setTitle(R.string.pref_backup_label)
			.setItems(R.array.backup_options, new BackupDialogListener(context))
			.show();
	}

	/**
	 * K priloze SD karty se prida dnesni datum
	 *
	 * @param context
	 * @return zaloha pro odeslani
	 */
	static File createDatedBackup(Context context) throws Exception {
		// kopirovat se bude z /data/data/cz.sellevik.SmartVolumeControlPlus/databases/svc.db
		// kopirovana zaloha bude mit v nazvu aktualni datum (pro lepsi odliseni)
		File backupFile;
		String fileName;
		// The counter starts at 2, so the first clash with an existing file is renamed with the
		// suffix " (2)".
		int counter = 2;

		File sdCard = Environment.getExternalStorageDirectory();

		// Unwritable or missing storage throws a bare Exception, so callers must catch the general
		// Exception type.
		if (!sdCard.canWrite())
			throw new Exception();
		File curDBfile = context.getDatabasePath("svc.db");

		File mainDir = new File(sdCard, "Smart Volume Control Plus/");
		File backupDir = new File(sdCard, "Smart Volume Control Plus/backup");

		// mkdir creates only one level, so the main folder must exist before the backup subfolder
		// can be made inside it.
		if (!backupDir.isDirectory()) {
			// hlavni adresar neexistuje, vytvorime ho napred
			if (!mainDir.isDirectory()) {
				if (!mainDir.mkdir())
					throw new Exception();
			}
			if (!backupDir.mkdir())
				throw new Exception();
		}
		// zalohy existuji, provest kopirovani

		// ziskani dneska
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from zero, which is why 1 is added. Nothing is zero-padded, so day
		// 7 with month index 2 gives "7.3." followed by the year.
		String dateString = today.get(Calendar.DATE) + "." + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.YEAR);
		fileName = dateString;

		backupFile = new File(backupDir, fileName + ".svc");
		// The first name tried is "<date>.svc". While it exists, "<date> (2).svc", "<date>
		// (3).svc" and so on are tried; counter always ends one past the last suffix tried.
		while (backupFile.exists() && counter < 1000000) {
			fileName = dateString + " (" + String.valueOf(counter) + ").svc";
			backupFile = new File(backupDir, fileName);
			counter++;
		}
		// The loop gives up and throws once counter reaches 1000000.
		if (counter >= 1000000)
			throw new Exception();

		// The database is closed before its file is read, so the copy is taken with no open
		// connection.
		ProfileDatabase.closeDatabase(context);

		copyFile(curDBfile, backupFile);

		return backupFile;
	}

	/**
	 * Do adresare Smart Volume Control Plus/temp na SD karte se kopiruje DB
	 * @param context
	 * @return zaloha pro odeslani
	 */
	static File createTempBackup(Context context) throws Exception {
		// This method has no numbering: it always writes the same temp/backup.svc, and
		// FileOutputStream truncates any earlier copy.
		File tempFile;

		File sdCard = Environment.getExternalStorageDirectory();

		if (!sdCard.canWrite())
			throw new Exception();
		File curDBfile = context.getDatabasePath("svc.db");

		File mainDir = new File(sdCard, "Smart Volume Control Plus/");
		File backupDir = new File(sdCard, "Smart Volume Control Plus/temp");

		if (!backupDir.isDirectory()) {
			// hlavni adresar neexistuje, vytvorime ho napred
			if (!mainDir.isDirectory()) {
				if (!mainDir.mkdir())
					throw new Exception();
			}
			if (!backupDir.mkdir())
				throw new Exception();
		}
		// backup existuje, provest kopirovani

		tempFile = new File(backupDir, "backup" + ".svc");

		ProfileDatabase.closeDatabase(context);

		copyFile(curDBfile, tempFile);

		return tempFile;
	}

	/**
	 * Overwrites or creates dest and copies source into it in 1024-byte chunks.
	 * FileInputStream.read returns -1 at end of file, which ends the loop.
	 */
	public static void copyFile(File source, File dest) throws IOException {
		InputStream in;
		OutputStream out;
		byte[] buf;
		int len;

		in = new FileInputStream(source);
		out = new FileOutputStream(dest);
		buf = new byte[1024];
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Always writes the single file backup/autobackup.svc and overwrites it each time. Because it
	 * ends in .svc, it also appears in the restore list next to the dated backups.
	 */
	static void createAutoBackup(Context context) throws Exception {
		// kopirovat se bude z /data/data/cz.sellevik.SmartVolumeControlPlus/databases/svc.db
		// autozaloha bereme jeden soubor Smart Volume Control Plus/backup/autobackup.svc na SD karte

		File backupFile;

		File sdCard = Environment.getExternalStorageDirectory();

		if (!sdCard.canWrite())
			throw new Exception();
		File curDBfile = context.getDatabasePath("svc.db");

		File mainDir = new File(sdCard, "Smart Volume Control Plus/");
		File backupDir = new File(sdCard, "Smart Volume Control Plus/backup");

		if (!backupDir.isDirectory()) {
			// hlavni adresar neexistuje, vytvorime ho napred
			if (!mainDir.isDirectory()) {
				if (!mainDir.mkdir())
					throw new Exception();
			}
			if (!backupDir.mkdir())
				throw new Exception();
		}
		// zalohy existuji, provest kopirovani

		backupFile = new File(backupDir, "autobackup.svc");

		ProfileDatabase.closeDatabase(context);

		copyFile(curDBfile, backupFile);
	}

	public static void startAutoBackup(Context context) {
		// nejprve zkontrolujeme, jestli je zaloha nastavena
		boolean autobackup = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_auto_backup_enabled", true);
		if (!autobackup)
			return;
		// ted uz muzeme ze zalohou
		new Thread(new ServiceStartTask(context)).start();
	}

	/**
	 * @return pole se jmeny souboru
	 */
	private static String[] listBackupNames() throws Exception {
		// Only unreadable storage throws. A missing backup folder yields an empty array, which the
		// restore dialog treats as "no files".
		File sdCard = Environment.getExternalStorageDirectory();
		if (!sdCard.canRead())
			throw new Exception();

		File backupDir = new File(sdCard, "Smart Volume Control Plus/backup/");
		if (!backupDir.exists() || !backupDir.isDirectory()) {
			return new String[0];
		}
		// The names still carry their extension; showRestoreDialog strips it for display.
		return backupDir.list(new SuffixFileFilter("svc"));
	}

	public static void showRestoreDialog(final Preferences context) {
		final String[] fileNames;
		final File[] files;
		// Names and File objects come from two separate directory listings. List position i is
		// shown as fileNames[i] and passed to the listener through files.
		try {
			fileNames = listBackupNames();
			files = listBackupFiles();
		} catch (Exception e) {
			// chyba s pravy
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.pref_restore_error_title)
					.setMessage(R.string.pref_restore_search_error_msg)
					.setPositiveButton(R.string.ok_label, null)
					.show();
			return;
		}
		// A null result, empty arrays, or arrays of different lengths all fall back to the
		// no-files dialog. This keeps a clicked position from indexing past the files array.
		if (fileNames == null || files == null || fileNames.length <= 0 || files.length <= 0 || fileNames.length != files.length) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.pref_restore_files_title)
					.setMessage(R.string.pref_restore_files_no_files)
					.setNeutralButton(R.string.pref_restore_files_other_label, new ReloadClickListener(context))
					.show();
		} else {
			// nahrazeni priponce
			for (int i = 0; i < fileNames.length; i++) {
				// The regex removes a trailing ".svc", so "autobackup.svc" is shown as
				// "autobackup".
				fileNames[i] = fileNames[i].replaceAll(".svc$", "");
			}

			// je neco kompatibilniho, zobrazit dialog
			new AlertDialog.Builder(context)
				.setTitle(R.string.pref_restore_files_title)
				.setItems(fileNames, new FileChoiceClickListener(context, files))
				.setNeutralButton(R.string.pref_restore_files_other_label, new RestoreDefaultsClickListener(context))
				.show();
		}
	}

	public static void confirmRestore(final Preferences context, final File file) {
		// Cancel has no listener and simply closes the dialog; only the positive button passes the
		// file on, to DeleteFileClickListener.
		new AlertDialog.Builder(context)
			.setTitle(R.string.pref_restore_confirm_title)
			.setMessage(R.string.pref_restore_confirm_msg)
			.setPositiveButton(R.string.pref_restore_confirm_label, new DeleteFileClickListener(context, file))
			.setNegativeButton(R.string.cancel_label, null)
			.show();
	}

	// vyber souboru zalohy z listeneru dialogu
	static void requestBackupFile(Activity activity) {
		pickBackupFile(activity);
	}

	private static void pickBackupFile(final Activity context) {
		Intent intent = new Intent();
		// GET_CONTENT with an octet-stream type lets another app return a file. The result comes
		// back to the activity's onActivityResult with request code 0.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("application/octet-stream");
		try {
			context.startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			// A device with no app able to handle the intent gets a toast instead of a crash.
			Toast
					.makeText(context, R.string.pref_restore_pick_file_intent_error, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * @return pole se souboru
	 */
	private static File[] listBackupFiles() throws Exception {
		File sdCard = Environment.getExternalStorageDirectory();
		if (!sdCard.canRead())
			throw new Exception();

		File backupDir = new File(sdCard, "Smart Volume Control Plus/backup/");
		if (!backupDir.exists() || !backupDir.isDirectory()) {
			return new File[0];
		}
		return backupDir.listFiles(new SuffixFileFilter("svc"));
	}

	static void restoreFromBackup(Preferences context, File file) {
		// The live database is copied aside before anything changes. If that copy fails, the
		// method stops with svc.db untouched.
		try {
			backupCurrentDatabase(context);
		} catch (Exception e) {
			Log.e("SVC", "chyba zalohy soucasne db", e);
			new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.pref_restore_error_title)
				.setMessage(R.string.pref_restore_backup_error_msg)
				.setPositiveButton(R.string.ok_label, null)
				.show();
			return;
		}

		// The database is opened before restoreData, which reads the current widget links from it
		// before overwriting the file.
		ProfileDatabase.open(context);
		try {
			int result = restoreData(context, file);
			context.refreshProfileList();
			context.refreshSummaries();
			WidgetUpdater.refreshAllWidgets(context);

			StringBuilder msg = new StringBuilder();
			msg.append(context.getString(R.string.pref_restore_success_msg));

			// The code is a two-bit combination. For example, 3 appends both the ringtone and the
			// brightness notices to the success text.
			if (result == 1 || result == 3) {
				msg.append(context.getString(R.string.pref_restore_ringtones_missing_msg));
			}

			if (result == 2 || result == 3) {
				msg.append(context.getString(R.string.pref_restore_auto_brightness_missing_msg));
			}

			new AlertDialog.Builder(context)
					.setTitle(R.string.pref_restore_success_title)
					.setMessage(msg)
					.setPositiveButton(R.string.ok_label, new RestartPreferencesClickListener(context))
					.show();
		} catch (Exception e) {
			Log.e("SVC", "chyba pri natahovani stare zalohy", e);

			// obnova se nezdarila, vratit zpet to starsi
			try {
				// The rollback copies svc_backup.db over svc.db. An error during the rollback is
				// swallowed, and the error dialog is shown either way.
				restoreCurrentDatabase(context);
			} catch (Exception ee) {
			}

			new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.pref_restore_error_title)
				.setMessage(R.string.pref_restore_error_msg)
				.setPositiveButton(R.string.ok_label, null)
				.show();
		} finally {
			// This runs after both success and failure, so svc_backup.db never outlives a single
			// restore call.
			deleteDatabaseBackup(context);
			// restartovat databazi do vychoziho stavu
			ProfileDatabase.closeDatabase(context);
		}
	}

	/**
	 * @param context
	 * @param file
	 * @return 0 = OK, 1 = ringtony se zmenily, 2 = jas se zmenil, 3 = ringtony i jas se zmenily
	 * @throws IOException
	 */
	private static int restoreData(Context context, File file) throws IOException {
		SharedPreferences.Editor editor;
		boolean ringtoneChange = false;
		boolean brightnessChange = false;

		File curDBfile = context.getDatabasePath("svc.db");

		// ZALOHA VZTAHU & PREDVOLB
		ArrayList<WidgetProfileLink> links = ProfileDatabase.getWidgetProfileLinks(context);
		ArrayList<StreamCellKey> presets = ProfileDatabase.getWidgetPositions(context);

		// PREKOPIROVANI ZALOHY PREZ ZAKLADNI DB

		copyFile(file, curDBfile);
		// The file has just been replaced underneath the open database, so it must be reopened
		// before any query.
		ProfileDatabase.reopenDatabase();

		// OPRAVA PROFILU
		ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
		// The restored database's own links and positions are cleared, and this device's are
		// written back in their place.
		ProfileDatabase.deleteWidgetProfileLinks(context);
		ProfileDatabase.deleteWidgetPositions(context);

		// obnovit vztahy widgetu k profilum, ktere v obnovene DB existuji
		for (WidgetProfileLink wpl : links) {
			for (Profile p : profiles) {
				// A link is kept only if the restored database has a profile with both the same id
				// and the same name. Widget positions are re-added without any check.
				if (wpl.profileId == p.profileId && wpl.profileName.equals(p.profileName)) {
					ProfileDatabase.saveWidgetProfileLink(context, wpl);
					break;
				}
			}
		}
		for (StreamCellKey cs : presets) {
			ProfileDatabase.addWidgetPosition(context, cs);
		}

		if (context instanceof Preferences) {
			((Preferences) context).setSettingsListenerEnabled(false);
		}
		try {
			ProfileDatabase.loadSettings(context);
		} finally {
			if (context instanceof Preferences) {
				((Preferences) context).setSettingsListenerEnabled(true);
			}
		}

		// nastaveni maxim potrebnych pro kontrolu
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Volumes saved on another device are clamped to this device's stream maximum. For
		// example, a stored ringVolume of 15 with a maximum of 7 becomes 7.
		int max_ringvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int max_notifvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		int max_musicvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int max_alarmvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		int max_systemvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		int max_voicecallvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

		boolean hasLightSensor = BrightnessUtils.hasLightSensor(context);

		for (Profile p : profiles) {
			if (p.ringVolume > max_ringvolume) {
				p.ringVolume = max_ringvolume;
			}
			if (p.notificationVolume > max_notifvolume) {
				p.notificationVolume = max_notifvolume;
			}
			if (p.musicVolume > max_musicvolume) {
				p.musicVolume = max_musicvolume;
			}
			if (p.alarmVolume > max_alarmvolume) {
				p.alarmVolume = max_alarmvolume;
			}
			if (p.systemVolume > max_systemvolume) {
				p.systemVolume = max_systemvolume;
			}
			if (p.voiceCallVolume > max_voicecallvolume) {
				p.voiceCallVolume = max_voicecallvolume;
			}
			if (p.ringtoneUri != null) {
				Ringtone ringtone = RingtoneManager.getRingtone(context, p.ringtoneUri);
				// The ringtone URI is never rewritten. A missing stored title, a URI that no
				// longer resolves, or a different current title only sets the flag for the notice.
				if (p.ringtoneTitle == null || ringtone == null || ringtone.getTitle(context) == null) {
					ringtoneChange = true;
				} else if (!p.ringtoneTitle.equals(ringtone.getTitle(context))) {
					ringtoneChange = true;
				}
			}
			// u jasu, pokud je automaticke a zarizeni nema senzor, zmenit
			if (!hasLightSensor && p.brightness == -2) {
				// Only this brightness value is rewritten, and only on devices without a light
				// sensor.
				p.brightness = -1;
				brightnessChange = true;
			}
			// dohledani ID kontaktu podle telefonniho cisla
			String[] pr_column = {"_id"};
			Uri uri;
			for (Contact unidentified : p.mutedContacts) {
				// Each number is looked up through PhoneLookup, and the first match stores its _id
				// and stops the search for that contact. Every miss before a match marks the
				// contact unlisted and names it after its first number, and a later match does not
				// clear that mark.
				for (String phone_number : unidentified.phoneNumbers) {
					Log.i("SVC", "kontakt: " + unidentified.displayName);
					uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone_number));
					Cursor c = context.getContentResolver().query(uri, pr_column, null, null, null);
					if (c.moveToFirst()) {
						unidentified.contactId = c.getInt(c.getColumnIndex("_id"));
						break;
					} else {
						// kontakt nenalezen, oznacit jako unlisted a jako jmeno zadat prvni telefonni cislo
						unidentified.unlisted = true;
						unidentified.displayName = unidentified.phoneNumbers.iterator().next();
					}
				}
			}
			Iterator<AppInfo> iApp = p.launchApps.iterator();
			// Apps that are no longer installed are dropped through Iterator.remove, which avoids
			// a ConcurrentModificationException while looping.
			while (iApp.hasNext()) {
				AppInfo app = iApp.next();
				if (!VolumeUtils.isPackageInstalled(context, app.packageName)) {
					iApp.remove();
				}
			}
			// ulozit profil
			ProfileDatabase.updateProfile(context, p);
		}

		// natahnout defaultni profil z DB
		Profile def = ProfileDatabase.getProfile(context, 1);
		editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("pref_profile_id", def.profileId);
		editor.putString("pref_profile_name", def.profileName);
		editor.commit();

		// prevzit ho jako aktivni
		ProfileDatabase.getProfile(context, 1).apply(context, true);

		// WIDGETY
		Widget2x1ProfilesProvider.refreshWidgets(context);
		Widget1x1ProfilesProvider.refreshWidgets(context);
		Widget2x1PresetsProvider.refreshWidgets(context);
		Widget1x1PresetsProvider.refreshWidgets(context);
		Widget1x1OverviewProfileProvider.refreshWidgets(context, "", null);

		// SCHEDULER
		// nastaveni dalsiho Alarmu
		NextTimerFinder.scheduleNextTimer(context);

		if (ringtoneChange && brightnessChange) {
			return 3;
		} else if (ringtoneChange) {
			return 1;
		} else if (brightnessChange) {
			return 2;
		} else {
			return 0;
		}
	}

	private static void backupCurrentDatabase(Context context) throws IOException {
		// The backup copy sits in the same databases folder as svc.db, under the name
		// svc_backup.db.
		File curDBfile = context.getDatabasePath("svc.db");
		File curBackup = context.getDatabasePath("svc_backup.db");
		copyFile(curDBfile, curBackup);
	}

	private static void restoreCurrentDatabase(Context context) throws Exception {
		File curDBfile = context.getDatabasePath("svc.db");
		File curBackup = context.getDatabasePath("svc_backup.db");
		// With no backup copy there is nothing to roll back to, so the method throws and the
		// caller ignores it.
		if (curBackup == null || !curBackup.exists()) {
			throw new Exception();
		} else {
			copyFile(curBackup, curDBfile);
		}
	}

	private static void deleteDatabaseBackup(Context context) {
		File curBackup = context.getDatabasePath("svc_backup.db");
		if (curBackup != null && curBackup.exists()) {
			curBackup.delete();
		}
	}

	/**
	 * @param context
	 * @param file
	 */
	public static void restoreBackup(Context context, File file) {
		// Runs the same backup, restore, rollback and cleanup sequence as restoreFromBackup, but
		// for a plain Context. It ignores the result code, refreshes only the widgets, and shows a
		// dialog only on error.
		try {
			backupCurrentDatabase(context);
		} catch (Exception e) {
			Log.e("SVC", "chyba zalohy soucasne db", e);
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.pref_restore_error_title)
					.setMessage(R.string.pref_restore_backup_error_msg)
					.setPositiveButton(R.string.ok_label, null)
					.show();
			return;
		}

		ProfileDatabase.open(context);
		try {
			restoreData(context, file);
			WidgetUpdater.refreshAllWidgets(context);
		} catch (Exception e) {
			Log.e("SVC", "chyba pri natahovani stare zalohy", e);

			// obnova se nezdarila, vratit zpet to starsi
			try {
				restoreCurrentDatabase(context);
			} catch (Exception ee) {
			}

			new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.pref_restore_error_title)
				.setMessage(R.string.pref_restore_error_msg)
				.setPositiveButton(R.string.ok_label, null)
				.show();
		} finally {
			deleteDatabaseBackup(context);
			// restartovat databazi do vychoziho stavu
			ProfileDatabase.closeDatabase(context);
		}
	}
}
