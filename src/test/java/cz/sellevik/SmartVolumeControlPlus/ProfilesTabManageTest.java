/*
 * Covers the Profiles tab's save-as-new, rename and delete commands and the cases they refuse.
 * Tests store profiles, start the tab, pick one and run the command, then read rows from
 * ProfileDatabase, finding new profiles by name through named. Refusals are checked by toast text
 * and by no new dialog appearing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfilesTabManageTest extends ProfilesTabBase {

    /**
     * Toast shared by both delete refusals, the active profile and the default one.
     */
    private static final String REFUSED = "The default profile and the active profile cannot be deleted.";

    private Profile named(String name) {
        // Returns the first stored profile with exactly this name, or null.
        for (Profile p : ProfileDatabase.getProfiles(app)) {
            if (name.equals(p.profileName)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void saveAsNewAddsTheProfileWithItsIconAndSelectsIt() {
        Profile work = store("Work", 3, "work");
        start();
        pick(1);
        volumes(5, 8);
        click(R.id.save_as_btn);
        // The icon is stored as its position in the slider: child 4 gives flags 4, and in the
        // rename test child 7 gives flags 7.
        click(((LinearLayout) dialog().findViewById(R.id.icon_slider)).getChildAt(4));
        enter("Night");
        Profile night = named("Night");
        assertEquals(4, night.flags);
        // The copy takes the volumes edited just before saving, 5 and 8, not Work's stored 3.
        assertEquals(5, night.ringVolume);
        assertEquals(8, night.musicVolume);
        // tags are unique: the copy gets none, the original keeps its own
        assertNull(night.description);
        assertEquals("work", stored(work).description);
        // The new profile becomes the one selected and shown.
        assertEquals(night.profileId, shown().profileId);
        assertEquals("No tag", text(R.id.pref_profile_tag_btn));
        assertEquals("Profile saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsNewRefusesAnEmptyName() {
        start();
        click(R.id.save_as_btn);
        Dialog nameDialog = dialog();
        // A name of only spaces counts as empty; the dialog stays and only the default profile
        // exists.
        enter("   ");
        assertEquals("Enter a name.", ShadowToast.getTextOfLatestToast());
        assertTrue(nameDialog.isShowing());
        assertEquals(1, ProfileDatabase.getProfiles(app).size());
    }

    @Test
    public void renameRefusesTheDefaultProfileAndRenamesAnother() {
        Profile work = store("Work", 3, null);
        start();
        // The latest dialog is kept so the check can show renaming the default profile opened no
        // new one.
        Dialog before = dialog();
        click(R.id.pref_profiles_edit_name_btn);
        assertEquals("The default profile cannot be renamed.", ShadowToast.getTextOfLatestToast());
        assertSame(before, dialog());
        pick(1);
        click(R.id.pref_profiles_edit_name_btn);
        // The rename dialog starts with the current name.
        assertEquals("Work", ((EditText) dialog().findViewById(R.id.dialog_edit)).getText().toString());
        click(((LinearLayout) dialog().findViewById(R.id.icon_slider)).getChildAt(7));
        enter("Office");
        assertEquals("Office", shown().profileName);
        pick(0);
        assertEquals("Office", stored(work).profileName);
        assertEquals(7, stored(work).flags);
        // Renaming changes name and icon but keeps the other values, such as ringer 3.
        assertEquals(3, stored(work).ringVolume);
    }

    @Test
    public void deleteRefusesTheDefaultAndTheActiveProfileAndRemovesAnother() {
        Profile work = store("Work", 3, null);
        Profile gym = store("Gym", 0, "gym");
        gym.brightness = 40;
        ProfileDatabase.updateProfile(app, gym);
        Profile home = store("Home", 3, null);
        // Work is made active, so the tab opens showing it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_profile_id", work.profileId).commit();
        start();
        assertEquals(work.profileId, shown().profileId);
        click(R.id.delete_btn);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        pick(0);
        // Cleared so the second refusal is proven by a fresh toast, not the first one.
        ShadowToast.reset();
        click(R.id.delete_btn);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pick(2);
        // Gym, at position 2, is neither default nor active, so deleting it asks for confirmation.
        click(R.id.delete_btn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(ProfileDatabase.getProfile(app, gym.profileId));
        Spinner spinner = view(R.id.pref_profiles_spinner);
        // Three remain, default, Work and Home, and the selection falls back to position 0.
        assertEquals(3, spinner.getCount());
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals("No tag", text(R.id.pref_profile_tag_btn));
        // the deleted profile's values were saved into no other profile
        assertEquals(-1, stored(home).brightness);
        assertNull(stored(home).description);
        // -1 is the brightness a profile has when none was set, as Home and the default profile
        // (id 1) keep.
        assertEquals(-1, ProfileDatabase.getProfile(app, 1).brightness);
    }
}
