/*
 * Backs up and restores the profile database through the settings screen. Backup writes a file
 * named after today's date into a backup folder on external storage. Restore either lists these
 * files or, when there are none, asks for a file through a content picker. Helpers add profiles,
 * list their names in stored order, and idle the main looper before reading the newest dialog,
 * because the screen shows its dialogs through posted work. Settings rows are clicked with the
 * helpers from ScreensSettingsTest.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static cz.sellevik.SmartVolumeControlPlus.ScreensSettingsTest.clickOk;
import static cz.sellevik.SmartVolumeControlPlus.ScreensSettingsTest.clickPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensBackupTest {

    private static Profile addProfile(Preferences activity, String name) {
        Profile p = new Profile();
        p.profileName = name;
        // Only the name is set; the test reads profileId from this same object after the insert.
        ProfileDatabase.insertProfile(activity, p);
        return p;
    }

    private static String names(Preferences activity) {
        // Each name is followed by ';', so profiles X and Work give "X;Work;", and
        // endsWith(";Work;") checks the last profile exactly.
        StringBuilder sb = new StringBuilder();
        for (Profile p : ProfileDatabase.getProfiles(activity)) {
            sb.append(p.profileName).append(';');
        }
        return sb.toString();
    }

    private static AlertDialog latest() {
        // Idling first makes getLatestAlertDialog return the dialog just posted instead of the
        // previous one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backupWritesADatedSvcFileAndRestoreBringsTheProfilesBack() {
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        Profile work = addProfile(activity, "Work");
        // The shown-profile setting points at Work, so the value restore leaves in it can be
        // checked.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("pref_profile_id", work.profileId).commit();

        clickPreference(activity, "pref_backup");
        shadowOf(latest()).clickOnItem(0);
        Calendar today = Calendar.getInstance();
        // Day, month and year without zero padding; Calendar counts months from 0, hence the +1.
        String date = today.get(Calendar.DATE) + "." + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.YEAR);
        File dir = new File(Environment.getExternalStorageDirectory(), "Smart Volume Control Plus/backup");
        assertTrue(new File(dir, date + ".svc").isFile());
        assertTrue(shadowOf(latest()).getMessage().toString().contains(date + ".svc"));
        // a second backup on the same day keeps the first
        clickPreference(activity, "pref_backup");
        shadowOf(latest()).clickOnItem(0);
        // The second file gets " (2)" before the extension instead of replacing the first.
        assertTrue(new File(dir, date + " (2).svc").isFile());

        ProfileDatabase.deleteProfile(activity, work);
        // One profile remains after the delete, so the database held one other profile besides
        // Work.
        assertEquals(1, ProfileDatabase.getProfiles(activity).size());

        clickPreference(activity, "pref_restore");
        ShadowAlertDialog choice = shadowOf(latest());
        int item = 0;
        // Restore lists backups by name without .svc; the loop stops at the entry equal to the
        // date, skips the " (2)" one, and runs past the array's end if none matches.
        while (!choice.getItems()[item].toString().equals(date)) {
            item++;
        }
        choice.clickOnItem(item);
        clickOk(latest());
        assertTrue(names(activity).endsWith(";Work;"));
        // After restore, the shown-profile setting reads 1 rather than the id Work had.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_profile_id", 0));

        AlertDialog success = latest();
        assertEquals(activity.getString(R.string.pref_restore_success_title), shadowOf(success).getTitle().toString());
        clickOk(success);
        // Confirming success starts the settings screen anew and finishes this one, so the
        // restored data is read fresh.
        assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutBackupsAPickedFileIsRestoredAndABrokenOneLeavesTheData() throws Exception {
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        addProfile(activity, "Home");
        // The database is closed so the file copied next is complete; the copy holds Home but not
        // Car, which is added afterwards.
        ProfileDatabase.closeDatabase(activity);
        File picked = new File(activity.getCacheDir(), "elsewhere.svc");
        BackupManager.copyFile(activity.getDatabasePath("svc.db"), picked);
        addProfile(activity, "Car");
        String before = names(activity);

        clickPreference(activity, "pref_restore");
        AlertDialog none = latest();
        assertEquals(activity.getString(R.string.pref_restore_files_no_files), shadowOf(none).getMessage().toString());
        // With no backups, the neutral button opens a content picker for any file, with request
        // code 0.
        none.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(0, request.requestCode);

        File broken = new File(activity.getCacheDir(), "broken.svc");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a database".getBytes());
        out.close();
        // A text file comes back as the picked file; after confirming, restore reports an error
        // and the profile names stay exactly as before.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        clickOk(latest());
        assertEquals(activity.getString(R.string.pref_restore_error_msg), shadowOf(latest()).getMessage().toString());
        assertEquals(before, names(activity));

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        clickOk(latest());
        // The copy made before Car was added replaces the data, so Home is last again.
        assertTrue(names(activity).endsWith(";Home;"));
    }
}
