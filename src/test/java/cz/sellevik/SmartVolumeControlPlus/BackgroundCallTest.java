/*
 * Each test stores profile 1 with a chosen ring volume and one checked contact, makes it current,
 * then drives a call through phone-state broadcasts and checks ring volume, ringer mode and the
 * call_contact_handled flag after each step. Broadcasts are sent inside
 * BackgroundVolumeLockTest.runAndJoin, and the assertions rely on the receiver's changes being
 * visible when it returns. One test covers a muted contact, the other a raised one.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Per-contact ringing: PHONE_STATE reaches CallAndSMSReceiver, whose CallEventHandler applies the profile's list. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The current profile with the given ring volume (0 = "raise for" mode) and one checked contact. */
    private void profileWithContact(int ringVolume) {
        Profile profile = ProfileDatabase.getProfile(app, 1);
        profile.ringVolume = ringVolume;
        Contact contact = new Contact();
        // Stored with spaces and a country code while the call comes from "123456789", so the test
        // needs matching that ignores formatting and the prefix.
        contact.phoneNumbers.add("+420 123 456 789");
        contact.checked = true;
        profile.mutedContacts.add(contact);
        ProfileDatabase.updateProfile(app, profile);
        // Points pref_profile_id at the profile just edited.
        prefs.edit().putInt("pref_profile_id", 1).commit();
    }

    private void phoneState(String state, String number) throws InterruptedException {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        BackgroundVolumeLockTest.runAndJoin(() -> app.sendBroadcast(intent));
    }

    @Test
    public void ringingFromMutedContactSilencesUntilCallEnds() throws Exception {
        profileWithContact(5);
        am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555000111");
        // A number not on the list leaves the volume at 5 and sets no handled flag.
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
        assertFalse(prefs.contains("call_contact_handled"));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "123456789");
        // The muted contact brings the ring stream to 0 and the ringer to silent.
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
        // RINGING may come twice: the second must not save the muted level.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "123456789");

        // IDLE restores 5 and normal mode and removes the flag; a 0 here would mean the second
        // RINGING had saved the muted level.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        assertFalse(prefs.contains("call_contact_handled"));
    }

    @Test
    public void ringingFromRaisedContactRingsAtFullVolumeUntilAnswered() throws Exception {
        profileWithContact(0);
        am.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "123456789");
        // Ring volume 0 in the profile makes the contact ring at the stream's maximum in normal
        // mode, with the flag marking the call as handled.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_RING), am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        assertTrue(prefs.getBoolean("call_contact_handled", false));

        // Answering (OFFHOOK) returns the ring stream to 0 and silent, the state before the call.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
    }
}
