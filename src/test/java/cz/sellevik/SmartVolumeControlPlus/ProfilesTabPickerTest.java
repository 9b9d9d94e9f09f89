/*
 * Drives the profile tab's two picker buttons from start to finish. A click starts a picker screen
 * for a result, and the test builds that screen from the recorded intent, ticks its first row,
 * confirms, and hands the result back to the tab. An in-process contacts provider answers the
 * contact picker's queries, and an installed package with a launcher entry feeds the app picker.
 * The tab is then left, so it writes the shown profile on a save thread, and the stored profile is
 * read back once that thread ends.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import cz.sellevik.SmartVolumeControlPlus.launcher.AppInfo;
import cz.sellevik.SmartVolumeControlPlus.launcher.AppPickerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ProfilesTabPickerTest extends ProfilesTabBase {

    /** The phone's address book: Anna (id 1, 111) and Bob (id 2, 222). */
    public static class AddressBook extends ContentProvider {
        /**
         * Each row holds id, display name and number; query copies the id into every id column and
         * the other two into display_name and data1.
         */
        private static final Object[][] PEOPLE = {{1L, "Anna", "111"}, {2L, "Bob", "222"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so each row must fill
            // exactly projection.length cells in that order.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] person : PEOPLE) {
                // The first selection argument is read as a contact id and the selection text is
                // ignored: args {"2"} returns only the second person, and null args return both.
                if (args != null && !args[0].equals(String.valueOf(person[0]))) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    String col = projection[i];
                    // Any column ending in _id gets the id, so _id and contact_id both read 1 for
                    // the first person; columns not recognised stay null.
                    row[i] = col.endsWith("_id") || col.equals("_id") ? person[0]
                            : col.equals("display_name") ? person[1] : col.equals("data1") ? person[2] : null;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Clicks the button, then runs the picker it starts (the tab paused meanwhile) with the first row ticked. */
    private <A extends ListActivity> A pickFirstRow(int button, Class<A> picker) throws InterruptedException {
        // AsyncTask work now runs at once on the calling thread, so whatever the picker loads in
        // the background is done during setup and idling; it is set before the click so tasks
        // started by the click are covered too.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(button);
        // peek leaves the request queued; getNextStartedActivityForResult takes it later, so
        // receiveResult pairs the result with the tab's request code.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), request.getComponent().getClassName());
        // The tab is paused as it would be when the picker covers it, and its save is finished
        // before the picker runs, so that save cannot overlap the result.
        controller.pause();
        joinSaves();
        A screen = Robolectric.buildActivity(picker, request).setup().get();
        // Posted main-thread work must finish before the first child row is looked up; with no
        // rows, getChildAt(0) would return null.
        ShadowLooper.idleMainLooper();
        click(screen.getListView().getChildAt(0));
        click(screen.findViewById(R.id.ok_btn));
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The tab resumes only after the result is delivered, as on a device, and the idle lets it
        // update its button label.
        controller.resume();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The tab saves the shown profile on a thread when the app is left. */
    private void leaveApp() throws InterruptedException {
        controller.pause();
        joinSaves();
    }

    /**
     * Waits for every live ProfileSaveThread; threads that have already ended are not listed, so
     * with no save running nothing waits.
     */
    private static void joinSaves() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ProfileSaveThread) {
                t.join();
            }
        }
    }

    @Test
    public void pickedContactsReturnToTheProfile() throws Exception {
        // Queries for ContactsContract URIs now reach AddressBook in this process.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Profile work = store("Work", 3, null);
        start();
        pick(1);
        ContactPickerListActivity picker = pickFirstRow(R.id.pref_profile_volume_for_btn, ContactPickerListActivity.class);
        Intent request = picker.getIntent();
        // The request must ask for multiple choice and carry the shown profile's id; -1 would mean
        // the extra is missing.
        assertTrue(request.getBooleanExtra("extra_multichoise", false));
        assertEquals(work.profileId, request.getIntExtra("PROFILE_ID", -1));
        // The button label counts the contacts picked: one row ticked gives "Contacts: 1".
        assertEquals("Contacts: 1", text(R.id.pref_profile_volume_for_btn));
        leaveApp();
        // Read only after leaveApp has joined the save thread, so the stored profile already holds
        // the pick.
        Contact anna = stored(work).mutedContacts.get(0);
        assertEquals(1, stored(work).mutedContacts.size());
        assertEquals("Anna", anna.displayName);
        assertEquals("111", anna.phoneNumbers.get(0));
    }

    @Test
    public void pickedAppsReturnToTheProfile() throws Exception {
        String pkg = "org.example.radio";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "A radio";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // The launcher entry answers a main/launcher intent limited to this package; the package's
        // label comes from nonLocalizedLabel.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        // The flag is stored as false before the tab starts, so the picker runs with it off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_apps_tutor_enabled", false).commit();
        Profile work = store("Work", 3, null);
        start();
        pick(1);
        pickFirstRow(R.id.pref_profile_launch_btn, AppPickerListActivity.class);
        assertEquals("Apps: 1", text(R.id.pref_profile_launch_btn));
        leaveApp();
        AppInfo radio = stored(work).launchApps.get(0);
        assertEquals(1, stored(work).launchApps.size());
        assertEquals(pkg, radio.packageName);
    }

    @Test
    public void selectedContactsUsedAtTheSameTimeSortByName() {
        Contact anna = new Contact();
        Contact bob = new Contact();
        anna.displayName = "Anna";
        bob.displayName = "Bob";
        anna.selected = bob.selected = true;
        // Both contacts are selected, so the order falls to display name, and the comparison must
        // agree in both directions.
        assertTrue(anna.compareTo(bob) < 0 && bob.compareTo(anna) > 0);
    }
}
