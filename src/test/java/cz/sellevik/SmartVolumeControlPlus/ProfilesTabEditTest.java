/*
 * Checks how the Profiles tab shows, edits, saves and rolls back a profile, all through
 * ProfilesTabBase. Each test stores profiles, starts the app and picks spinner positions: 0 is the
 * default profile, and later positions follow store order, Work stored first being picked at 1.
 * Edits reach the database when another profile is picked or Apply is pressed, so tests read
 * stored values after such a step.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import cz.sellevik.SmartVolumeControlPlus.launcher.AppInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfilesTabEditTest extends ProfilesTabBase {

    @Test
    public void pickingAProfileShowsItsValues() {
        Profile work = store("Work", 3, "work");
        // wifiState and brightness are set after store and written with updateProfile, since store
        // fills only name, ring and tag.
        work.wifiState = 1;
        ProfileDatabase.updateProfile(app, work);
        Profile quiet = store("Quiet", 0, null);
        quiet.brightness = 40;
        ProfileDatabase.updateProfile(app, quiet);
        start();
        pick(1);
        assertEquals("work", text(R.id.pref_profile_tag_btn));
        assertEquals(1, ((Spinner) view(R.id.pref_profile_wifi_spinner)).getSelectedItemPosition());
        // volumes() with no values just opens the dialog; bar 0 is the ringer, and the dialog is
        // dismissed before the next pick.
        assertEquals(3, volumes()[0].getProgress());
        dialog().dismiss();
        pick(2);
        // Quiet has no tag ("No tag"), brightness 40 shown as "40 %", and wifi spinner position 0;
        // its ringer of 0 makes the section title "Raise volume for", while a nonzero ringer shows
        // "Mute volume for".
        assertEquals("No tag", text(R.id.pref_profile_tag_btn));
        assertEquals("40 %", text(R.id.pref_profile_brightness_btn));
        assertEquals(0, ((Spinner) view(R.id.pref_profile_wifi_spinner)).getSelectedItemPosition());
        assertEquals("Raise volume for", text(R.id.section_volume_for_title));
        assertEquals(0, volumes()[0].getProgress());
        // leaving Work unedited keeps it as stored
        assertEquals(3, stored(work).ringVolume);
        assertEquals("work", stored(work).description);
        assertEquals(1, stored(work).wifiState);
    }

    @Test
    public void aStoredMinimumBrightnessIsKept() {
        // A stored pref_min_brightness of 30 must come out of app start unchanged.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_min_brightness", 30).commit();
        start();
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_min_brightness", -1));
    }

    @Test
    public void leavingAProfileSavesTheEditsIntoIt() {
        Profile work = store("Work", 3, null);
        Profile quiet = store("Quiet", 0, null);
        start();
        pick(1);
        volumes(6, 11);
        // Picking Quiet saves ring 6 and media 11 into Work, leaves Quiet at 0 and shows Quiet's
        // own ringer.
        pick(2);
        assertEquals(6, stored(work).ringVolume);
        assertEquals(11, stored(work).musicVolume);
        assertEquals(0, stored(quiet).ringVolume);
        assertEquals(0, volumes()[0].getProgress());
    }

    @Test
    public void changedVolumesAreStoredAndAppliedOnApply() {
        Profile work = store("Work", 3, null);
        start();
        pick(1);
        volumes(5, 9);
        assertEquals("Mute volume for", text(R.id.section_volume_for_title));
        // Apply both stores the edits and applies them: the audio streams, the active profile id
        // and the toast.
        click(R.id.apply_btn);
        assertEquals(5, stored(work).ringVolume);
        assertEquals(9, stored(work).musicVolume);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(work.profileId, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_profile_id", -1));
        assertEquals("Profile saved and applied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rollbackRestoresTheValuesShownBefore() {
        Profile work = store("Work", 3, "work");
        work.wakeLockEnabled = true;
        for (String pkg : new String[] {"org.example.radio", "org.example.news"}) {
            // This local app hides the Context field of the same name only inside the loop;
            // updateProfile below uses the field.
            AppInfo app = new AppInfo();
            app.packageName = pkg;
            work.launchApps.add(app);
        }
        ProfileDatabase.updateProfile(app, work);
        start();
        pick(1);
        volumes(6, 12);
        // Cancelling the tag clears it only in the tab; rollback then restores the tag, the app
        // count and ringer 3 from the stored profile.
        click(R.id.pref_profile_tag_cancel_btn);
        assertEquals("No tag", text(R.id.pref_profile_tag_btn));
        shadowOf(activity).clickMenuItem(R.id.menu_rollback);
        assertEquals("work", text(R.id.pref_profile_tag_btn));
        assertEquals("Apps: 2", text(R.id.pref_profile_launch_btn));
        assertEquals(3, volumes()[0].getProgress());
        dialog().dismiss();
        // rollback writes nothing itself; the next save keeps every restored value
        assertEquals(3, stored(work).ringVolume);
        // Picking position 0 saves Work; music is 0 again, the value before the edit to 12.
        pick(0);
        Profile saved = stored(work);
        assertEquals(3, saved.ringVolume);
        assertEquals(0, saved.musicVolume);
        assertEquals("work", saved.description);
        assertTrue(saved.wakeLockEnabled);
        assertEquals(2, saved.launchApps.size());
    }

    @Test
    public void calendarTagRefusesADuplicate() {
        store("Work", 3, "work");
        Profile home = store("Home", 3, null);
        start();
        pick(2);
        // the tutorial comes first until "not again"
        click(R.id.pref_profile_tag_btn);
        // "Not again" clears pref_calendar_profiles_tag_tut_enabled, so the next tap opens the tag
        // editor itself.
        click(dialog().findViewById(R.id.not_show_again_btn));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_calendar_profiles_tag_tut_enabled", true));
        click(R.id.pref_profile_tag_btn);
        // "work" already belongs to Work: a toast names it, the dialog stays open and the tab
        // still shows no tag.
        enter("work");
        assertEquals("The tag work is already used by profile Work", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals("No tag", text(R.id.pref_profile_tag_btn));
        // A leading "#" is dropped, so "#*" is stored as "*"; "#" alone leaves nothing, which
        // clears the tag to null.
        enter("#*");
        assertEquals("*", text(R.id.pref_profile_tag_btn));
        pick(0);
        assertEquals("*", stored(home).description);
        pick(2);
        click(R.id.pref_profile_tag_btn);
        enter("#");
        assertEquals("No tag", text(R.id.pref_profile_tag_btn));
        pick(0);
        assertNull(stored(home).description);
    }
}
