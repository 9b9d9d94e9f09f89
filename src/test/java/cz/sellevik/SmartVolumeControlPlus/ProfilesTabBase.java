/*
 * Shared fixture for the Profiles-tab tests: subclasses store profiles, call start, then act on
 * the tab through small helpers. start writes prefs and builds MainTabsActivity, so profiles must
 * be stored before it and view lookups come after it. click and pick idle the main looper after
 * each action, so listeners and posted work have run before the next assertion. The dialog helpers
 * always work on the latest dialog Robolectric has recorded.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Application;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app on the Profiles tab (the pref_default_tab setting) over profiles stored beforehand. */
@RunWith(RobolectricTestRunner.class)
public abstract class ProfilesTabBase {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so subclasses can drive the activity lifecycle.
     */
    ActivityController<MainTabsActivity> controller;
    MainTabsActivity activity;
    ProfilesFragment tab;

    /** Stores a profile with this ringer volume and calendar tag (null: none). */
    Profile store(String name, int ring, String tag) {
        Profile p = new Profile();
        p.profileName = name;
        p.ringVolume = ring;
        // The calendar tag is kept in description; null means no tag.
        p.description = tag;
        ProfileDatabase.insertProfile(app, p);
        // Tests pass the returned object to stored(), which looks it up by its profileId.
        return p;
    }

    Profile stored(Profile p) {
        return ProfileDatabase.getProfile(app, p.profileId);
    }

    void start() {
        // pref_default_tab "2" opens the app on the Profiles tab; the welcome pref is switched off
        // before launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_default_tab", "2")
                .putBoolean("pref_profile_welcome_enabled", false).commit();
        controller = Robolectric.buildActivity(MainTabsActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        // The tab is found by this fixed tag; if no fragment has it, tab is null and every view()
        // call fails.
        tab = (ProfilesFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131165389:2");
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        // Unchecked cast: the caller's declared type must match the view, or the caller gets a
        // ClassCastException.
        return (T) tab.getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Static so it also works on dialog views, which are not inside the tab.
     */
    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    void click(int id) {
        click(view(id));
    }

    /** The user picks the profile at this position of the profile spinner. */
    void pick(int position) {
        ((Spinner) view(R.id.pref_profiles_spinner)).setSelection(position);
        // Idled so the spinner's selection handling has run before the caller checks the tab or
        // the database.
        ShadowLooper.idleMainLooper();
    }

    Profile shown() {
        return (Profile) ((Spinner) view(R.id.pref_profiles_spinner)).getSelectedItem();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the open name/tag dialog and confirms it. */
    static void enter(String text) {
        ((EditText) dialog().findViewById(R.id.dialog_edit)).setText(text);
        // Confirms through the same dialog's OK button, looked up again after the text is set.
        click(dialog().findViewById(R.id.ok_btn));
    }

    /** Opens the volume dialog from the volume bars; with values, sets ringer and media and confirms. */
    SeekBar[] volumes(int... ringAndMedia) {
        click(R.id.volume_indicators_layout);
        SeekBar[] bars = {dialog().findViewById(R.id.tab_volume_ringer_seekbar), dialog().findViewById(R.id.tab_volume_media_seekbar)};
        // With no values the dialog is left open and the bars are returned for reading; the caller
        // dismisses it. One value sets only the ringer; more than two overrun the array.
        if (ringAndMedia.length > 0) {
            for (int i = 0; i < ringAndMedia.length; i++) {
                bars[i].setProgress(ringAndMedia[i]);
            }
            click(dialog().findViewById(R.id.ok_btn));
        }
        return bars;
    }
}
