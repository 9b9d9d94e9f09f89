/*
 * Each call or SMS broadcast is passed to CallEventHandler on a new thread. The handlers below
 * take the broadcast extras, load the current profile by pref_profile_id and match the number
 * against the profile's contacts. They save the ring or notification volume, and the ringer mode,
 * in the default preferences before changing them. restoreVolume reads those keys back and deletes
 * them, and resetCallState clears the once-per-call flag. Every change goes through setVolume and
 * setRingerMode.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

/**
 * Per-contact ringing for the current profile's contact list (Profile.mutedContacts). In a
 * profile with the ringer on, a checked contact is silenced (vibrate when also starred); with the
 * ringer off, a checked contact rings at full volume and an SMS from it plays the notification
 * sound. Volumes are saved first and put back after the call or the sound.
 */
public class CallAndSMSReceiver extends BroadcastReceiver {

	/**
	 * Ringtone played for a raised call; stopped when the call is answered or ends.
	 */
	static Ringtone ringtone = null;

	static MediaPlayer mediaPlayer = null;

	/**
	 * How long a muted notification stream stays muted after an SMS.
	 */
	private static final int SMS_MUTE_MS = 5000;

	@Override
	public void onReceive(Context context, Intent intent) {
		// CallEventHandler prepares a Looper, so each broadcast gets a fresh thread.
		new Thread(new CallEventHandler(this, intent, context)).start();
	}

	final void handleRingingCall(Context context, Bundle bundle) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// RINGING can arrive twice for one call; the second must not save the changed volume.
		if (prefs.getBoolean("call_contact_handled", false)) return;
		// A database error yields a null profile, so findContact returns null and the call is left
		// alone.
		Profile profile = loadProfile(context, prefs);
		Contact contact = findContact(profile, bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER));
		if (contact == null) return;

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences.Editor editor = prefs.edit();
		// The flag and the pre-call ring volume and mode are committed before any change, so
		// restoreVolume has the original values.
		editor.putBoolean("call_contact_handled", true);
		editor.putInt("call_saved_ring_volume", am.getStreamVolume(AudioManager.STREAM_RING));
		editor.putInt("call_saved_ringer_mode", am.getRingerMode());
		editor.commit();

		// Example: with a profile ring volume of 5, a checked and starred contact gets ring volume
		// 0 and vibrate. Checked only gives silent. Starred only keeps the volume and vibrates.
		if (profile.ringVolume > 0) {
			if (contact.checked) {
				setVolume(prefs, am, AudioManager.STREAM_RING, 0);
			}
			if (contact.checked || contact.starred) {
				setRingerMode(prefs, am, contact.starred ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
			}
		} else if (contact.checked) {
			setRingerMode(prefs, am, AudioManager.RINGER_MODE_NORMAL);
			setVolume(prefs, am, AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING));
			// The system ringer started silent, so the ringtone is played here.
			Uri uri = contact.sourceKey != null ? Uri.parse(contact.sourceKey)
					: RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
			// With neither a sourceKey nor a default ringtone, nothing plays, though the mode and
			// volume have already been raised.
			ringtone = uri != null ? RingtoneManager.getRingtone(context, uri) : null;
			if (ringtone != null) {
				ringtone.setStreamType(AudioManager.STREAM_RING);
				ringtone.play();
			}
		} else if (contact.starred) {
			setRingerMode(prefs, am, AudioManager.RINGER_MODE_VIBRATE);
		}
	}

	final void handleSmsReceived(Context context, Bundle bundle) {
		Object[] pdus = (Object[]) bundle.get("pdus");
		// Only the first PDU is read, so the sender comes from the first part of a multi-part
		// message.
		if (pdus == null || pdus.length == 0) return;
		// From API 23 the format extra selects the decoding; older releases use the one-argument
		// form.
		SmsMessage sms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? SmsMessage.createFromPdu((byte[]) pdus[0], bundle.getString("format"))
				: SmsMessage.createFromPdu((byte[]) pdus[0]);
		if (sms == null) return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Profile profile = loadProfile(context, prefs);
		Contact contact = findContact(profile, sms.getOriginatingAddress());
		// Unchecked contacts are ignored for SMS, starred or not.
		if (contact == null || !contact.checked) return;

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only the notification volume is saved here; the ringer mode is not touched for SMS.
		prefs.edit().putInt("call_saved_notif_volume", am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).commit();
		// With the ring volume above 0, the notification stream is muted and the task gets
		// SMS_MUTE_MS and no player.
		if (profile.ringVolume > 0) {
			setVolume(prefs, am, AudioManager.STREAM_NOTIFICATION, 0);
			new PlayerReleaseTask(this, context, SMS_MUTE_MS, null).execute();
			return;
		}
		setVolume(prefs, am, AudioManager.STREAM_NOTIFICATION, am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			player.prepare();
			player.start();
			// The task releases the player once the sound is over and puts the volume back.
			new PlayerReleaseTask(this, context, Math.max(player.getDuration(), 0) + 500, player).execute();
		} catch (Exception e) {
			// No playable sound: put the volume back at once.
			player.release();
			restoreVolume(context);
		}
	}

	/**
	 * Puts back the volumes and ringer mode saved by the handlers, once each.
	 */
	final void restoreVolume(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// -1 marks a value that was not saved, as real volumes and modes are never negative. After
		// an SMS, only the notification volume is put back.
		int ring = prefs.getInt("call_saved_ring_volume", -1);
		if (ring != -1) setVolume(prefs, am, AudioManager.STREAM_RING, ring);
		int notif = prefs.getInt("call_saved_notif_volume", -1);
		if (notif != -1) setVolume(prefs, am, AudioManager.STREAM_NOTIFICATION, notif);
		// The mode goes last, as in Profile, so the volumes cannot change it again.
		int mode = prefs.getInt("call_saved_ringer_mode", -1);
		if (mode != -1) setRingerMode(prefs, am, mode);
		prefs.edit().remove("call_saved_ringer_mode").remove("call_saved_ring_volume")
				.remove("call_saved_notif_volume").commit();
	}

	final void resetCallState(Context context) {
		// Removes the flag that handleRingingCall sets, so the next ringing call is handled again.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("call_contact_handled").commit();
	}

	private static Profile loadProfile(Context context, SharedPreferences prefs) {
		try {
			// Profile id 1 is used when pref_profile_id has never been stored.
			return ProfileDatabase.getProfile(context, prefs.getInt("pref_profile_id", 1));
		} catch (SQLiteException e) {
			return null;
		}
	}

	/**
	 * The profile's contact with a number matching the given one, or null.
	 */
	private static Contact findContact(Profile profile, String number) {
		if (profile == null || number == null) return null;
		for (Contact contact : profile.mutedContacts) {
			for (String n : contact.phoneNumbers) {
				// PhoneNumberUtils.compare matches numbers written differently, for example with
				// or without a country prefix. The first matching contact in list order wins.
				if (PhoneNumberUtils.compare(n, number)) return contact;
			}
		}
		return null;
	}

	// The flag is committed before each change, so a volume lock keeps it (see Profile).
	private static void setVolume(SharedPreferences prefs, AudioManager am, int stream, int level) {
		prefs.edit().putBoolean("volume_lock_svc_change", true).commit();
		am.setStreamVolume(stream, level, 0);
	}

	private static void setRingerMode(SharedPreferences prefs, AudioManager am, int mode) {
		prefs.edit().putBoolean("volume_lock_svc_change", true).commit();
		am.setRingerMode(mode);
	}
}
