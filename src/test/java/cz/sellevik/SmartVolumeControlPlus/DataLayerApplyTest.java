/*
 * Drives ChangeProfileActivity the way a profile shortcut does, with a widgetProfileId data URI,
 * and checks what applying a stored profile does. The profile's stream volumes are set, and the
 * ringer mode is worked out from ring, notification and system. The profile and its preset are
 * recorded in preferences. The volume lock holds unless profiles may override it, a missing preset
 * falls back to the default one, and a deleted profile applies nothing. Every tap waits for the
 * activity to finish, because loading runs off the main thread.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Applying a stored profile the way a profile shortcut widget does: ChangeProfileActivity with the
 * profile id in its data loads the profile on its own thread and applies it on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerApplyTest {

	/**
	 * store and assertVolumes share this stream order, so each vararg position maps to one entry
	 * here.
	 */
	private static final int[] STREAMS = {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
			AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM,
			AudioManager.STREAM_VOICE_CALL};

	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/** Stores a profile with these volumes, in the order of STREAMS (the shadow keeps no stream 6). */
	private Profile store(String name, int... v) {
		Profile p = new Profile();
		p.profileName = name;
		p.ringVolume = v[0];
		p.notificationVolume = v[1];
		p.musicVolume = v[2];
		p.alarmVolume = v[3];
		p.systemVolume = v[4];
		p.voiceCallVolume = v[5];
		// insertProfile fills in p's id, and callers pass that id to the shortcut.
		ProfileDatabase.insertProfile(context, p);
		return p;
	}

	/** Taps a 1x1 profile shortcut and waits for the loader thread to hand over to the UI thread. */
	private void tapShortcut(int profileId) throws InterruptedException {
		// The profile id travels as the intent's data, under the widgetProfileId: scheme.
		Intent intent = new Intent(context, ChangeProfileActivity.class).setData(Uri.parse("widgetProfileId:" + profileId));
		ChangeProfileActivity activity = Robolectric.buildActivity(ChangeProfileActivity.class, intent).create().get();
		// Polls every 10 ms for at most 1500 rounds, about 15 seconds, until the activity
		// finishes. The idle that follows runs whatever the loader thread posted to the main
		// looper.
		for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertVolumes(int... expected) {
		for (int i = 0; i < STREAMS.length; i++) {
			// The stream number in the message shows which entry failed.
			assertEquals("stream " + STREAMS[i], expected[i], audio.getStreamVolume(STREAMS[i]));
		}
	}

	@Test
	public void shortcutAppliesTheStoredProfile() throws Exception {
		Preset preset = new Preset();
		preset.presetName = "Highway";
		preset.volumeMin = 30;
		preset.speedMax = 150;
		preset.mediaOpt = false;
		ProfileDatabase.insertPreset(context, preset);
		// Ring, notification and system are all 0 and vibrateOnSilent is set, so the mode becomes
		// vibrate rather than silent.
		Profile p = store("Quiet", 0, 0, 5, 3, 0, 2);
		p.vibrateOnSilent = true;
		// Because the preset is linked, applying the profile copies its values into preferences:
		// minimum volume 30, maximum speed 150 and the media option off.
		p.presetId = preset.presetId;
		ProfileDatabase.updateProfile(context, p);

		tapShortcut(p.profileId);

		assertVolumes(0, 0, 5, 3, 0, 2);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(p.profileId, prefs.getInt("pref_profile_id", -1));
		assertEquals("Quiet", prefs.getString("pref_profile_name", null));
		assertEquals(preset.presetId, prefs.getInt("pref_preset_id", -1));
		assertEquals("Highway", prefs.getString("pref_preset_name", null));
		assertEquals(30, prefs.getInt("pref_volume_min", -1));
		assertEquals(150, prefs.getInt("pref_speed_max", -1));
		assertFalse(prefs.getBoolean("pref_media_opt", true));
		assertEquals(context.getString(R.string.profile_apply_msg) + " Quiet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringerModeFollowsRingNotificationAndSystemVolumes() throws Exception {
		// Ring, notification and system are all 0 and there is no vibrate flag, so the ringer goes
		// silent.
		tapShortcut(store("Silent", 0, 0, 5, 5, 0, 5).profileId);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// any of the three streams above 0 keeps the ringer normal
		tapShortcut(store("System on", 0, 0, 5, 5, 2, 5).profileId);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// Forcing silent first shows that the next profile actively sets the ringer back to normal
		// rather than just leaving it.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		tapShortcut(store("Ring on", 3, 0, 5, 5, 0, 5).profileId);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void volumeLockKeepsVolumesUnlessProfilesMayChangeThem() throws Exception {
		for (int stream : STREAMS) {
			// Every stream at 1 gives a baseline that a profile must not move while the lock is
			// on.
			audio.setStreamVolume(stream, 1, 0);
		}
		prefs.edit().putBoolean("volume_lock", true).putBoolean("pref_volume_lock_profile", false).commit();
		Profile p = store("Loud", 6, 5, 4, 3, 2, 4);
		tapShortcut(p.profileId);
		assertVolumes(1, 1, 1, 1, 1, 1);
		// Under the lock, the profile is still recorded as current even though no volume changed.
		assertEquals(p.profileId, prefs.getInt("pref_profile_id", -1));

		// pref_volume_lock_profile lets profiles change volumes despite the lock, so the second
		// tap applies every level.
		prefs.edit().putBoolean("pref_volume_lock_profile", true).commit();
		tapShortcut(p.profileId);
		assertVolumes(6, 5, 4, 3, 2, 4);
	}

	@Test
	public void missingPresetFallsBackToTheDefaultOne() throws Exception {
		Profile p = store("Orphan", 3, 3, 3, 3, 3, 3);
		// No stored preset has id 99. The 5 in preferences shows that the old value is overwritten
		// with preset 1 and its default label.
		p.presetId = 99;
		ProfileDatabase.updateProfile(context, p);
		prefs.edit().putInt("pref_preset_id", 5).commit();
		tapShortcut(p.profileId);
		assertEquals(1, prefs.getInt("pref_preset_id", -1));
		assertEquals(context.getString(R.string.preset_default_label), prefs.getString("pref_preset_name", null));
		assertEquals(p.profileId, prefs.getInt("pref_profile_id", -1));
	}

	@Test
	public void shortcutOfADeletedProfileAppliesNothing() throws Exception {
		Profile p = store("Gone", 3, 3, 3, 3, 3, 3);
		// Deleting right after storing leaves an id that the shortcut can no longer find.
		ProfileDatabase.deleteProfile(context, p);
		tapShortcut(p.profileId);
		assertEquals(context.getString(R.string.widget_profile_not_found), ShadowToast.getTextOfLatestToast());
		// pref_profile_id keeps its default of -1 and the ringer stays normal, which shows nothing
		// was applied.
		assertEquals(-1, prefs.getInt("pref_profile_id", -1));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
