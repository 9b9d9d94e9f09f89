/*
 * Stateless helpers shared across the app, plus one static field that tracks the last help-centre
 * dialog. Several helpers share the default preferences: the ringer vibrate choice, the detected
 * stream links, and the flag setStreamVolume writes before every volume change the app makes.
 * Sound playback goes through play, which prepares a player on the music stream and sets the
 * volume only after a successful prepare. Restoring the old volume is left to the completion
 * listener play is given. detectVolumeLinks probes each stream pair once and stores the answers
 * that the isDirect...Linked getters return later.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.util.Linkify;
import android.widget.TextView;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTItem;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.List;

/**
 * Shared helpers: services and packages, sounds, the ringer's vibrate choice, 12/24 h hours,
 * weekday and time labels, stream links, the help-centre dialog and small conversions.
 */
public class VolumeUtils {

	/** Analytics tracker id handed to the analytics library (a placeholder, nothing is sent). */
	public static String trackingId = "YOUR_TRACKING_ID";

	/**
	 * Starting value of pref_nfc_switch_counter: the number of NFC profile switches the Lite
	 * plug-in allows.
	 */
	public static final int defaultVolume = 10;

	// The app's own record of whether a ringer at volume 0 vibrates (true) or stays silent.
	private static final String PREF_RINGER_VIBRATE = "pref_ringer_vibrate";

	// Results of detectVolumeLinks: moving the first stream also moves the second.
	private static final String PREF_LINK_RING_NOTIFICATION = "pref_direct_link_ring_notification";
	private static final String PREF_LINK_SYSTEM_MEDIA = "pref_direct_link_system_media";
	private static final String PREF_LINK_MEDIA_SYSTEM = "pref_direct_link_media_system";
	private static final String PREF_LINK_RING_SYSTEM = "pref_direct_link_ring_system";

	// Carrier voicemail numbers offered by the Czech call forwarding dialog, digits only.
	private static final String[] VOICEMAIL_NUMBERS = { "420608989898", "420602999999" };

	// The 24 icons of the profile icon strip, in strip order.
	private static final int[] PROFILE_ICONS = {
			R.drawable.ic_profile_icon_0, R.drawable.ic_profile_icon_1, R.drawable.ic_profile_icon_2,
			R.drawable.ic_profile_icon_3, R.drawable.ic_profile_icon_4, R.drawable.ic_profile_icon_5,
			R.drawable.ic_profile_icon_6, R.drawable.ic_profile_icon_7, R.drawable.ic_profile_icon_8,
			R.drawable.ic_profile_icon_9, R.drawable.ic_profile_icon_10, R.drawable.ic_profile_icon_11,
			R.drawable.ic_profile_icon_12, R.drawable.ic_profile_icon_13, R.drawable.ic_profile_icon_14,
			R.drawable.ic_profile_icon_15, R.drawable.ic_profile_icon_16, R.drawable.ic_profile_icon_17,
			R.drawable.ic_profile_icon_18, R.drawable.ic_profile_icon_19, R.drawable.ic_profile_icon_20,
			R.drawable.ic_profile_icon_21, R.drawable.ic_profile_icon_22, R.drawable.ic_profile_icon_23 };

	/**
	 * The last help-centre dialog shown; it prevents a second copy for the same activity.
	 */
	private static Dialog helpCenterDialog;

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Every running service is scanned for an exact class name; a null list counts as not
		// running.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 only ask whether the package exists; a missing one throws
			// NameNotFoundException, which is read as false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether a ringer at volume 0 vibrates. The choice is kept in the app's preferences; before it
	 * is first made, the system's ringer vibrate setting decides.
	 */
	public static boolean shouldVibrateRinger(Context context, AudioManager audioManager) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// contains separates a choice never made from a stored false, which getBoolean alone
		// cannot do.
		if (prefs.contains(PREF_RINGER_VIBRATE)) {
			return prefs.getBoolean(PREF_RINGER_VIBRATE, false);
		}
		// Both ON and ONLY_SILENT count as vibrating.
		return audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) != AudioManager.VIBRATE_SETTING_OFF;
	}

	/**
	 * Stores the choice and hands it to the system setting where the platform still honours it.
	 */
	public static void setVibrateRinger(Context context, AudioManager audioManager, boolean vibrate) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(PREF_RINGER_VIBRATE, vibrate);
		editor.commit();
		// A ringer that also vibrates while ringing keeps doing so.
		int setting = AudioManager.VIBRATE_SETTING_OFF;
		if (vibrate) {
			setting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON
					? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_ONLY_SILENT;
		}
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, setting);
	}

	/**
	 * 12 h hour (1-12) and am/pm wheel position (0 am, 1 pm) to a 24 h hour (0-23): 12 am is 0,
	 * 12 pm is 12.
	 */
	public static int to24Hour(int hour12, int amPm) {
		// The input is reduced by % 12, so 12 counts as 0. Examples: (12, 0) gives 0, (12, 1)
		// gives 12 and (7, 1) gives 19.
		int hour = hour12 % 12;
		return amPm == 1 ? hour + 12 : hour;
	}

	/**
	 * 24 h hour (0-23) to {12 h hour (1-12), am/pm position (0 am, 1 pm)}; 0 is 12 am, 13 is 1 pm.
	 */
	public static int[] split12Hour(int hour24) {
		int hour12 = hour24 % 12;
		// Examples: 0 gives {12, 0}, 12 gives {12, 1} and 13 gives {1, 1}.
		return new int[] { hour12 == 0 ? 12 : hour12, hour24 >= 12 ? 1 : 0 };
	}

	/**
	 * Name of a Calendar weekday (Calendar.SUNDAY 1 to SATURDAY 7) in the app's language.
	 */
	public static String getWeekdayTimerLabel(Context context, int day) {
		if (day < Calendar.SUNDAY || day > Calendar.SATURDAY) {
			return "";
		}
		// getWeekdays is indexed by the Calendar constants with an empty slot 0, so day indexes it
		// directly; the app configuration's locale picks the language.
		return new DateFormatSymbols(context.getResources().getConfiguration().locale).getWeekdays()[day];
	}

	/**
	 * Start time of a timer in the chosen format (pref_time_format 0 = 24 h, 1 = 12 h): "7:05" or
	 * "7:05 AM".
	 */
	public static String formatTimerTime(Context context, Timer timer) {
		// Any stored format other than 1 prints 24 h. The hour is never padded, and the minute is
		// always padded to two digits (5 gives 05).
		int format = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_time_format", 0);
		String minutes = (timer.startMinute < 10 ? "0" : "") + timer.startMinute;
		if (format == 1) {
			int[] hour12 = split12Hour(timer.startHour);
			return hour12[0] + ":" + minutes + " " + context.getString(hour12[1] == 1
					? R.string.pref_profiles_timer_pm_label : R.string.pref_profiles_timer_am_label);
		}
		return timer.startHour + ":" + minutes;
	}

	public static int getCurrentWeekNumber() {
		// Week numbering follows the default locale's Calendar rules for the first day of the week
		// and the minimal days of week one.
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}

	public static double msToKmh(float metresPerSecond) {
		// 1 m/s is 3.6 km/h, so 10 m/s gives 36.
		return metresPerSecond * 3.6;
	}

	public static int dpToPx(Context context, float dp) {
		// Rounded to the nearest pixel: 10 dp at density 1.5 gives 15.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Lower-case hex MD5 of the text, or null when the platform has no MD5. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff keeps negative bytes from printing as eight hex digits; 16 digest bytes
				// give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String removeDiacritics(String text) {
		// NFD splits each accented letter into a base letter and a combining mark, and the marks
		// are then removed, so é becomes e.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/** One of the carrier voicemail numbers, written with or without spaces and +420 / 00420. */
	public static boolean isKnownPhoneNumber(String number) {
		// Only digits are kept, so spaces, dashes and a leading + fall away. A 00 prefix is then
		// dropped and a 9-digit number gets 420 in front, leaving one form to compare.
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.startsWith("00")) {
			digits = digits.substring(2);
		} else if (digits.length() == 9) {
			digits = "420" + digits;
		}
		for (String known : VOICEMAIL_NUMBERS) {
			if (known.equals(digits)) {
				return true;
			}
		}
		return false;
	}

	/** Icon 0-23 of the profile icon strip (Profile.flags). */
	public static int getProfileIconRes(int index) {
		// An index outside 0-23, such as -1 or 24, falls back to icon 0.
		return PROFILE_ICONS[index >= 0 && index < PROFILE_ICONS.length ? index : 0];
	}

	public static String getVolumeStreamLabel(Context context, int streamType) {
		// Streams without a label, and unknown values, give an empty string.
		switch (streamType) {
			case AudioManager.STREAM_VOICE_CALL:
				return context.getString(R.string.volume_incall_label);
			case AudioManager.STREAM_SYSTEM:
				return context.getString(R.string.volume_system_label);
			case AudioManager.STREAM_RING:
				return context.getString(R.string.volume_ringer_label);
			case AudioManager.STREAM_MUSIC:
				return context.getString(R.string.volume_media_label);
			case AudioManager.STREAM_ALARM:
				return context.getString(R.string.volume_alarm_label);
			case AudioManager.STREAM_NOTIFICATION:
				return context.getString(R.string.volume_notif_label);
			case AudioManager.STREAM_BLUETOOTH_SCO:
				return context.getString(R.string.volume_bt_label);
			default:
				return "";
		}
	}

	public static boolean isBatteryCharging(Context context) {
		// A null receiver reads the last sticky battery broadcast without registering anything; if
		// none is available, the phone counts as not charging.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return false;
		}
		int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// Plugged in to any source, or reported as charging or full, counts as charging.
		return battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
				|| status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}

	/**
	 * Switch GPS for the profile's gpsState.
	 * Only the settings app's power widget can do that for another app; without it nothing changes.
	 */
	public static void enableGps(Context context) {
		setGpsEnabled(context, true);
	}

	public static void disableGps(Context context) {
		setGpsEnabled(context, false);
	}

	private static void setGpsEnabled(Context context, boolean enabled) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The broadcast toggles rather than sets, so it is sent only when GPS differs from the
		// wanted state and the receiver accepts outside broadcasts.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) != enabled
				&& hasSettingsWidgetReceiver(context)) {
			// The power widget toggles GPS on the "3" button.
			Intent toggle = new Intent();
			// The explicit class name sends the broadcast straight to the settings app's receiver.
			toggle.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
			toggle.addCategory(Intent.CATEGORY_ALTERNATIVE);
			toggle.setData(Uri.parse("3"));
			context.sendBroadcast(toggle);
		}
	}

	/** Whether the settings app's power widget receiver is open to other apps. */
	public static boolean hasSettingsWidgetReceiver(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.android.settings",
					PackageManager.GET_RECEIVERS);
			// A missing package, a package without receivers, or one that lacks this receiver all
			// give false.
			if (info.receivers != null) {
				for (ActivityInfo receiver : info.receivers) {
					if ("com.android.settings.widget.SettingsAppWidgetProvider".equals(receiver.name)) {
						// The receiver's exported flag decides whether this app may reach it.
						return receiver.exported;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * A silent ringtone (res/raw/silence) for muted contacts. Its uri is kept in silent_ring_uri,
	 * where the contact picker and the database recognise it.
	 */
	public static Uri getSilentRingtoneUri(Context context) {
		// Built from the raw resource id and stored again on every call.
		Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.silence);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// commit writes synchronously, so the stored uri can be read as soon as this returns.
		editor.putString("silent_ring_uri", uri.toString());
		editor.commit();
		return uri;
	}

	/**
	 * Plays the sound on the music stream at the given stream volume; the previous music volume
	 * comes back when it ends. Returns the player, or null when the sound can't be played.
	 */
	public static MediaPlayer playUriSound(Context context, Uri uri, int volume) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The music volume is read here, before play changes it, so the listener can put it back.
		return play(context, uri, volume, new RestoreVolumeOnCompletionListener(audioManager,
				audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
	}

	public static MediaPlayer playRawSound(Context context, int rawRes, int volume) {
		// The same as playUriSound, for a sound packed in the app's raw resources.
		return playUriSound(context, rawUri(context, rawRes), volume);
	}

	/**
	 * The profile-change sound: the built-in one unless the default sound is turned off, then the
	 * chosen one (none for the silent choice), at pref_change_profile_sound_volume (default 80% of
	 * the music maximum).
	 */
	public static void playChangeProfileSound(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Default example: a music maximum of 15 gives round(12.0) = 12.
		int volume = prefs.getInt("pref_change_profile_sound_volume",
				Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8F));
		Uri uri;
		if (prefs.getBoolean("pref_change_profile_sound_default_sound_enabled", true)) {
			uri = rawUri(context, R.raw.hammer);
		} else {
			String chosen = prefs.getString("pref_change_profile_sound_uri",
					Settings.System.DEFAULT_NOTIFICATION_URI.toString());
			// An empty stored uri is the silent choice: nothing plays and the volume stays as it
			// is.
			if (chosen.length() == 0) {
				return;
			}
			uri = Uri.parse(chosen);
		}
		// The listener gets the ringer mode and music volume read before playing, plus a
		// preference editor; the returned player is not kept.
		play(context, uri, volume, new RestoreRingerOnCompletionListener(audioManager.getRingerMode(),
				prefs.edit(), audioManager, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
	}

	private static Uri rawUri(Context context, int rawRes) {
		return Uri.parse("android.resource://" + context.getPackageName() + "/" + rawRes);
	}

	private static MediaPlayer play(Context context, Uri uri, int volume, MediaPlayer.OnCompletionListener onEnd) {
		MediaPlayer player = new MediaPlayer();
		try {
			// The player uses the music stream, the same stream whose volume is set below.
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(context, uri);
			// Any failure while setting up releases the player and returns null before the volume
			// is touched.
			player.prepare();
		} catch (Exception e) {
			player.release();
			return null;
		}
		// The listener is set before start, so the end of even a short sound is reported.
		player.setOnCompletionListener(onEnd);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		setStreamVolume(context, audioManager, AudioManager.STREAM_MUSIC, volume);
		player.start();
		return player;
	}

	// Marks the change as the app's own first, so the volume lock keeps it.
	private static void setStreamVolume(Context context, AudioManager audioManager, int stream, int volume) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Committed before the change, so the flag is stored by the time the volume moves.
		editor.putBoolean("volume_lock_svc_change", true);
		editor.commit();
		audioManager.setStreamVolume(stream, volume, 0);
	}

	/**
	 * Finds out which streams move together on this device: each source stream is moved once and
	 * put back, and the result is kept for the isDirect...Linked calls.
	 */
	public static void detectVolumeLinks(Activity activity) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// All four answers go out in one commit after every pair has been probed.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putBoolean(PREF_LINK_RING_NOTIFICATION, follows(activity, audioManager,
				AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION));
		editor.putBoolean(PREF_LINK_SYSTEM_MEDIA, follows(activity, audioManager,
				AudioManager.STREAM_SYSTEM, AudioManager.STREAM_MUSIC));
		editor.putBoolean(PREF_LINK_MEDIA_SYSTEM, follows(activity, audioManager,
				AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM));
		editor.putBoolean(PREF_LINK_RING_SYSTEM, follows(activity, audioManager,
				AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM));
		editor.commit();
	}

	private static boolean follows(Context context, AudioManager audioManager, int source, int target) {
		int sourceVolume = audioManager.getStreamVolume(source);
		int targetVolume = audioManager.getStreamVolume(target);
		int ringerMode = audioManager.getRingerMode();
		int max = audioManager.getStreamMaxVolume(source);
		// A probe far from the present level and never 0, so the ringer mode is left alone.
		int probe = sourceVolume > max / 2 ? 1 : max;
		if (probe == sourceVolume) {
			return false;
		}
		setStreamVolume(context, audioManager, source, probe);
		// Any change of the target counts as linked, whatever its size.
		boolean linked = audioManager.getStreamVolume(target) != targetVolume;
		setStreamVolume(context, audioManager, source, sourceVolume);
		// The target is reset too, as a link may have moved it, and the ringer mode is put back if
		// probing changed it.
		setStreamVolume(context, audioManager, target, targetVolume);
		if (audioManager.getRingerMode() != ringerMode) {
			audioManager.setRingerMode(ringerMode);
		}
		return linked;
	}

	public static boolean isDirectRingNotificationLinked(Context context) {
		// All four read false until detectVolumeLinks has stored a result.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LINK_RING_NOTIFICATION, false);
	}

	public static boolean isDirectSystemMediaLinked(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LINK_SYSTEM_MEDIA, false);
	}

	public static boolean isDirectMediaSystemLinked(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LINK_MEDIA_SYSTEM, false);
	}

	public static boolean isDirectRingSystemLinked(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LINK_RING_SYSTEM, false);
	}

	/**
	 * Whether an enabled "elsewhere" entry stands in more than one kind of place (GPS location
	 * radius -2, Wi-Fi bssid "-2", Bluetooth mac "-2"); such entries switch against each other.
	 */
	public static boolean hasMultipleLocationMatches(Context context) {
		boolean location = false;
		boolean wifi = false;
		boolean bluetooth = false;
		for (Profile profile : ProfileDatabase.getProfiles(context)) {
			for (ProfileLocation l : profile.locations) {
				// Each kind is flagged once any enabled elsewhere entry of that kind exists in any
				// profile.
				location |= l.active && l.radius == -2;
			}
			for (WiFiItem w : profile.wifiNetworks) {
				wifi |= w.enabled && "-2".equals(w.bssid);
			}
			for (BTItem b : profile.bluetoothDevices) {
				bluetooth |= b.enabled && "-2".equals(b.mac);
			}
		}
		// Example: GPS and Wi-Fi entries give 1 + 1 + 0 = 2, which is more than one.
		return (location ? 1 : 0) + (wifi ? 1 : 0) + (bluetooth ? 1 : 0) > 1;
	}

	public static void showElsewhereWarning(Context context) {
		Toast.makeText(context, R.string.elsewhere_multiple_warning_msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the help-centre message once the help-centre check has stored one
	 * (pref_help_center_cached); an activity shows it once at a time.
	 */
	public static void showHelpCenterDialog(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Without a stored message nothing is shown.
		if (!prefs.getBoolean("pref_help_center_cached", false)) {
			return;
		}
		// A dialog still showing for this same activity blocks a second one; another activity gets
		// its own.
		if (helpCenterDialog != null && helpCenterDialog.isShowing()
				&& helpCenterDialog.getOwnerActivity() == activity) {
			return;
		}
		// Message layout: the body, then each non-empty part after a blank line; empty parts add
		// nothing.
		StringBuilder message = new StringBuilder(prefs.getString("pref_help_center_body", ""));
		for (String key : new String[] { "pref_help_center_home_link", "pref_help_center_return_link",
				"pref_help_center_bottom" }) {
			String part = prefs.getString(key, "");
			if (part.length() > 0) {
				message.append("\n\n").append(part);
			}
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(prefs.getString("pref_help_center_title", ""))
				.setMessage(message)
				.setPositiveButton(R.string.ok_label, null)
				.create();
		// The owner is recorded so the repeat check above can compare activities.
		dialog.setOwnerActivity(activity);
		dialog.show();
		// Linkify runs after show, when the dialog's message view can be found; a null view is
		// skipped.
		TextView text = (TextView) dialog.findViewById(android.R.id.message);
		if (text != null) {
			Linkify.addLinks(text, Linkify.WEB_URLS);
		}
		// Kept statically, replacing the previous dialog reference.
		helpCenterDialog = dialog;
	}
}
