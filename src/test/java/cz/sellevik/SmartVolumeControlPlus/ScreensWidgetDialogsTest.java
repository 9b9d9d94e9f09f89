/*
 * Checks the two pickers the widgets open, ChangeProfileActivity for profiles and
 * ChangePresetActivity for presets, each run as a full activity built from an intent. start builds
 * the activity, waitFor lets the profile activity's loader hand its result to the main thread, and
 * pick checks the listed rows, clicks one and expects the dialog to close. Each test seeds the
 * database, opens the picker and then reads the shared preferences that the choice writes. The
 * activity must be finishing afterwards. A widget that carries a profile id in its data skips the
 * list and applies that profile directly.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pickers the profile and preset widgets open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensWidgetDialogsTest {

    /**
     * Both fields come from the Robolectric application, so the database and preferences that the
     * tests seed are the ones the activities read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Runs the main looper until the activity's loader thread has handed over its result. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for at most 1500 rounds, about 15 seconds in all. The condition is
        // checked before each sleep, so a result that is already there costs no wait.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(10);
            // Idling the main looper runs whatever the loader thread posted; sleeping alone would
            // never deliver it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the limit, this fails the test if the condition is still false.
        assertTrue(done.call());
    }

    /** Checks the picker lists the names and clicks the row at position. */
    private static void pick(Dialog dialog, int position, String... names) {
        ListView list = (ListView) dialog.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        // The row count must match exactly, so an extra or missing row fails even when the named
        // rows are right.
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) adapter.getView(i, null, list).findViewById(R.id.text)).getText().toString());
        }
        // Positions count from 0, and row 0 is the default entry, so position 1 picks the first
        // seeded item.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        // The click's dismissal may be posted, so the looper is idled before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * The "source" extra is always set. Data is set only when given, and setup drives the activity
     * through create, start and resume.
     */
    private Activity start(Class<? extends Activity> c, String data) {
        Intent intent = new Intent(app, c).putExtra("source", "test");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void profilePickerListsProfilesAndAppliesTheChosenOne() throws Exception {
        Profile work = new Profile();
        work.profileName = "Work";
        ProfileDatabase.insertProfile(app, work);

        // No data, so the activity has to show the list. Because it loads on another thread, the
        // dialog appears only after waitFor.
        Activity activity = start(ChangeProfileActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The expected list is the default-profile label first, then "Work". Picking 1 chooses
        // "Work".
        pick(ShadowDialog.getLatestDialog(), 1, app.getString(R.string.profile_default_label), "Work");
        // Compares with work.profileId as it stands after insertProfile, the value the picker must
        // store.
        assertEquals(work.profileId, prefs.getInt("pref_profile_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void widgetProfileDataAppliesThatProfileWithoutPicker() throws Exception {
        Profile work = new Profile();
        work.profileName = "Work";
        ProfileDatabase.insertProfile(app, work);

        // Data in the form "widgetProfileId:<id>" names the profile to apply, as a widget's intent
        // does.
        Activity activity = start(ChangeProfileActivity.class, "widgetProfileId:" + work.profileId);
        waitFor(() -> prefs.getInt("pref_profile_id", 0) == work.profileId);
        assertEquals("Work", prefs.getString("pref_profile_name", null));
        assertTrue(activity.isFinishing());
        // With a valid id, no dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());

        // a widget left on a deleted profile
        start(ChangeProfileActivity.class, "widgetProfileId:99");
        // Id 99 was never inserted, so the activity has to report that the profile is missing with
        // a toast.
        waitFor(() -> app.getString(R.string.widget_profile_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.widget_profile_not_found), ShadowToast.getTextOfLatestToast());
        // The failed lookup leaves the earlier choice, "Work", in place.
        assertEquals(work.profileId, prefs.getInt("pref_profile_id", 0));
    }

    @Test
    public void presetPickerListsPresetsAndAppliesTheChosenOne() {
        Preset fast = new Preset();
        fast.presetName = "Fast";
        fast.speedThreshold = 40;
        // insertPreset returns the new id, which the picker must later store.
        int id = ProfileDatabase.insertPreset(app, fast);

        Activity activity = start(ChangePresetActivity.class, null);
        // Unlike the profile picker, this dialog is expected right after start, with no waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.widget_presets_title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        pick(dialog, 1, app.getString(R.string.preset_default_label), "Fast");
        assertEquals(id, prefs.getInt("pref_preset_id", 0));
        assertEquals("Fast", prefs.getString("pref_preset_name", null));
        // The chosen preset's speedThreshold of 40 must be copied into pref_speed_treshold along
        // with its id and name.
        assertEquals(40, prefs.getInt("pref_speed_treshold", 0));
        assertTrue(activity.isFinishing());
    }
}
