/*
 * Builds the settings screen from XML and two reusable volume dialogs, then wires each dialog item
 * to a small listener class that calls back into the methods here. Those listeners share this
 * activity's fields: the preview player and timer, the seek bars and labels, and the wheel state
 * of the calendar window. Summaries are rebuilt from the default SharedPreferences on every
 * change, except while a restore turns the listener off. The static setDefaults works without an
 * instance.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * The settings screen (res/xml/preferences.xml). Plain items open the dialogs below: sound volume
 * and raise-volume percentage (with a delayed preview), calendars, the calendar '*' window and the
 * profile after a calendar event, the call-forwarding codes, skins, hidden widgets, backup and
 * restore.
 */
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Writes, once, the first-start values the app reads: pref_min_brightness -1 (the screens that
	 * call this then detect the minimum brightness and start the calendar service), and the
	 * scheduling switches on, which some readers would otherwise take as off and others as on.
	 */
	public static void setDefaults(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// The contains checks keep any value already stored; only missing keys are written.
		if (!prefs.contains("pref_min_brightness")) {
			editor.putInt("pref_min_brightness", -1);
		}
		for (String key : new String[] { "pref_timer_service_enable", "pref_calender_service_enable",
				"pref_bt_service_enable", "pref_nfc_service_enable" }) {
			if (!prefs.contains(key)) {
				editor.putBoolean(key, true);
			}
		}
		// All missing keys are saved in one commit.
		editor.commit();
	}

	/**
	 * Bound to the main thread's looper, because it is created in onCreate.
	 */
	Handler handler;
	Context context;
	// preview of the sound and raise-volume dialogs (one dialog is open at a time)
	MediaPlayer previewPlayer;
	/**
	 * Cancelled in onDestroy, so no scheduled preview runs after the screen closes.
	 */
	java.util.Timer previewTimer;

	// raise-volume percentage: the bar counts in tenths
	Dialog raiseVolumeDialog;
	SeekBar raiseVolumeSeekBar;
	TextView raiseVolumeText;

	// volume of the profile change sound: the bar runs to the music stream maximum
	Dialog soundVolumeDialog;
	SeekBar soundVolumeSeekBar;
	TextView volumeText;

	// calendar '*' window: the wheels show the "from" time while fromTabSelected is true
	boolean fromTabSelected = true;
	int fromHours;
	int fromMinutes;
	int fromAmPm;
	int toHours;
	int toMinutes;
	int toAmPm;
	Button fromButton;
	Button toButton;
	WheelView hoursWheel;
	WheelView minutesWheel;
	WheelView amPmWheel;

	/**
	 * While false, onSharedPreferenceChanged skips refreshSummaries.
	 */
	private boolean settingsListenerEnabled = true;
	/**
	 * Both dialogs are kept so the next showForwardingPrefixDialog call can close them.
	 */
	private Dialog prefixDialog;
	private Dialog disablePrefixDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageHelper.applyLanguage(this);
		addPreferencesFromResource(R.xml.preferences);
		handler = new Handler();
		context = this;

		// Both volume dialogs are built once here and reused each time their item is clicked.
		View raiseView = getLayoutInflater().inflate(R.layout.volume_preview_dialog, null);
		raiseVolumeText = (TextView) raiseView.findViewById(R.id.preview_value_label);
		raiseVolumeSeekBar = (SeekBar) raiseView.findViewById(R.id.preview_seekbar);
		// 10 steps; the label starts at "0 %".
		raiseVolumeSeekBar.setMax(10);
		raiseVolumeText.setText("0 %");
		raiseVolumeSeekBar.setOnSeekBarChangeListener(new VolumePreviewSeekBarListener(this));
		raiseVolumeDialog = new AlertDialog.Builder(this).setTitle(R.string.pref_raise_volume_in_volume_label).setView(raiseView)
				.setPositiveButton(R.string.ok_label, new RaiseVolumeConfirmListener(this))
				.setNegativeButton(R.string.cancel_label, new StopPreviewOnClickListener(this))
				.setOnCancelListener(new StopPreviewOnCancelListener(this)).create();

		View soundView = getLayoutInflater().inflate(R.layout.volume_preview_dialog, null);
		volumeText = (TextView) soundView.findViewById(R.id.preview_value_label);
		soundVolumeSeekBar = (SeekBar) soundView.findViewById(R.id.preview_seekbar);
		// The bar spans the device's music stream range: a maximum of 15 starts the label at "0 /
		// 15".
		soundVolumeSeekBar.setMax(((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeText.setText("0 / " + soundVolumeSeekBar.getMax());
		soundVolumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		soundVolumeDialog = new AlertDialog.Builder(this).setTitle(R.string.pref_change_profile_sound_volume_label).setView(soundView)
				.setPositiveButton(R.string.ok_label, new VolumeDialogOkListener(this))
				.setNegativeButton(R.string.cancel_label, new VolumeDialogCancelListener(this))
				.setOnCancelListener(new StopPlaybackOnCancelListener(this)).create();

		findPreference("pref_skins").setOnPreferenceClickListener(new OpenSkinsClickListener(this));
		findPreference("pref_hide_functions").setOnPreferenceClickListener(new OpenHideFunctionsClickListener(this));
		findPreference("pref_link_unlink_volumes").setOnPreferenceClickListener(new LinkUnlinkVolumesClickListener(this));
		findPreference("pref_change_profile_sound_volume").setOnPreferenceClickListener(new ChangeSoundVolumeClickListener(this));
		findPreference("pref_raise_volume_in_volume").setOnPreferenceClickListener(new RaiseVolumeClickListener(this));
		findPreference("pref_calendars").setOnPreferenceClickListener(new ShowDialogClickListener(this));
		findPreference("pref_calender_star").setOnPreferenceClickListener(new PreferenceClickListener(this));
		findPreference("pref_calender_back_profile").setOnPreferenceClickListener(new ShowListDialogClickListener(this));
		findPreference("pref_forwarding_prefix").setOnPreferenceClickListener(new ShowPrefixDialogClickListener(this));
		findPreference("pref_backup").setOnPreferenceClickListener(new OpenDialogClickListener(this));
		findPreference("pref_restore").setOnPreferenceClickListener(new OpenPreferenceActionListener(this));

		// Must follow the dialog setup, because it reads soundVolumeSeekBar's maximum. The
		// listener is registered only afterwards, so no change arrives before the summaries exist.
		refreshSummaries();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		// Null when no preview was ever scheduled.
		if (previewTimer != null) {
			previewTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * requestCode 0 is the backup file picked through BackupManager.requestBackupFile ("other…" in
	 * the restore dialog): it is copied to the cache and restored after the usual confirmation. The
	 * ringtone item may get request code 0 from the PreferenceManager too; its result has no data
	 * Uri.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data.getData() null check filters out results without a content Uri, such as the
		// ringtone picker's.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The name is fixed, so each pick overwrites the previous copy.
			File file = new File(getCacheDir(), "picked_backup.svc");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				// Copied in 1 KB chunks; read returns -1 at the end of the stream, which ends the
				// loop.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				Toast.makeText(this, R.string.pref_restore_error_msg, Toast.LENGTH_LONG).show();
				return;
			}
			// Reached only after a complete copy; a failed copy shows the error toast and returns
			// above.
			BackupManager.confirmRestore(this, file);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Off while a restore writes the settings of a backup.
		if (settingsListenerEnabled) {
			refreshSummaries();
		}
	}

	final void setSettingsListenerEnabled(boolean enabled) {
		settingsListenerEnabled = enabled;
	}

	/**
	 * Each call gives a new task, because a java.util.TimerTask cannot be scheduled twice.
	 */
	TimerTask createPreviewTask() {
		return new RaiseVolumePreviewTimerTask(this);
	}

	TimerTask createPlaySoundTask() {
		return new SoundPreviewTimerTask(this);
	}

	/**
	 * After a restore the profiles, and so the stored choices, may differ: shows them again.
	 */
	final void refreshProfileList() {
		refreshSummaries();
	}

	/**
	 * Shows the stored values of the dialog items and lists as their summaries.
	 */
	final void refreshSummaries() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int soundMax = soundVolumeSeekBar.getMax();
		// The default is 80 % of the bar maximum, rounded: a maximum of 15 gives 12, shown as "12
		// / 15".
		findPreference("pref_change_profile_sound_volume").setSummary(prefs.getInt("pref_change_profile_sound_volume", Math.round(soundMax * 0.8F)) + " / " + soundMax);
		// Stored as a percentage with default 80, shown as "80 %".
		findPreference("pref_raise_volume_in_volume").setSummary(prefs.getInt("pref_raise_volume_in_volume", 80) + " %");

		String prefix = prefs.getString("pref_forwarding_prefix", "21");
		if (prefs.getBoolean("pref_forwarding_prefix_disable_enabled", false)) {
			// The cancel code defaults to the forwarding code, giving "21 / 21" when neither is
			// stored.
			prefix += " / " + prefs.getString("pref_forwarding_prefix_disable", prefix);
		}
		findPreference("pref_forwarding_prefix").setSummary(prefix);

		// -1 means no window: the '*' profile matches events at any time.
		int starFrom = prefs.getInt("pref_calender_star_hours", -1);
		// Hours are unpadded and minutes padded: 8, 5, 17 and 30 give "8:05 - 17:30".
		findPreference("pref_calender_star").setSummary(starFrom == -1 ? getString(R.string.pref_calender_star_none_summary)
				: String.format("%d:%02d - %d:%02d", starFrom, prefs.getInt("pref_calender_star_mins", 0),
						prefs.getInt("pref_calender_star_hours_to", 0), prefs.getInt("pref_calender_star_mins_to", 0)));

		String back = prefs.getString("pref_calender_back_profile", "-2");
		// Any value other than "-2" and "-1" is shown with the previous-profile label.
		String backLabel = getString(back.equals("-2") ? R.string.pref_calender_back_none_label
				: back.equals("-1") ? R.string.pref_calender_back_default_label : R.string.pref_calender_back_previous_label);
		findPreference("pref_calender_back_profile").setSummary(backLabel);

		for (String key : new String[] { "pref_lang", "pref_default_tab", "pref_first_week_day",
				"pref_calendar_profiles_frequency", "pref_gps_profiles_frequency" }) {
			// Each key must name a ListPreference, or the cast throws. A stored value missing from
			// the entries, or no value at all, gives index -1 and clears the summary.
			ListPreference list = (ListPreference) findPreference(key);
			int index = list.findIndexOfValue(prefs.getString(key, null));
			list.setSummary(index >= 0 ? list.getEntries()[index] : null);
		}
	}

	/**
	 * Calendars whose events switch profiles; each check is stored at once (ProfileMultiChoiceListener).
	 */
	final void showChoiceDialog() {
		// Names and check states are parallel arrays in calendar order, so the index of a click
		// maps back into calendars.
		ArrayList<CalendarInfo> calendars = CalendarProfiles.getCalendars(this);
		ArrayList selected = ProfileStorage.loadProfiles(this);
		String[] names = new String[calendars.size()];
		boolean[] checked = new boolean[calendars.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = calendars.get(i).name;
			// Uses the stored list's contains, so whether a calendar counts as selected depends on
			// how CalendarInfo compares.
			checked[i] = selected.contains(calendars.get(i));
		}
		new AlertDialog.Builder(this).setTitle(R.string.pref_calendars_label)
				.setMultiChoiceItems(names, checked, new ProfileMultiChoiceListener(this, calendars))
				.setPositiveButton(R.string.ok_label, null).show();
	}

	/**
	 * Profile applied when a calendar event ends (CalendarProfiles): keep the event's one ("-2"), the
	 * default one ("-1") or the one active before the event (any other value).
	 */
	final void showListDialog() {
		String[] names = new String[] { getString(R.string.pref_calender_back_none_label),
				getString(R.string.pref_calender_back_default_label), getString(R.string.pref_calender_back_previous_label) };
		// Parallel to names; "0" is the value stored for the previous profile.
		String[] values = new String[] { "-2", "-1", "0" };
		String current = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_calender_back_profile", "-2");
		new AlertDialog.Builder(this).setTitle(R.string.pref_calender_back_profile_label)
				.setSingleChoiceItems(names, Arrays.asList(values).indexOf(current), new BackProfileChoiceListener(this, values))
				.setNegativeButton(R.string.cancel_label, null).show();
	}

	/**
	 * The forwarding code dialog. With a separate cancel code, that code's dialog lies under it and
	 * shows once the first is closed. Dialogs of an earlier call are closed first, so an empty input
	 * (which calls this again) leaves no duplicate.
	 */
	final void showForwardingPrefixDialog() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefixDialog != null) {
			prefixDialog.dismiss();
		}
		if (disablePrefixDialog != null) {
			disablePrefixDialog.dismiss();
		}
		String prefix = prefs.getString("pref_forwarding_prefix", "21");
		if (prefs.getBoolean("pref_forwarding_prefix_disable_enabled", false)) {
			// Prefilled with the stored cancel code, or with the forwarding code when none is
			// stored.
			EditText disableInput = createPrefixInput(prefs.getString("pref_forwarding_prefix_disable", prefix));
			disablePrefixDialog = new AlertDialog.Builder(this).setTitle(R.string.pref_forwarding_prefix_disable_dialog_title).setView(disableInput)
					.setPositiveButton(R.string.ok_label, new DisablePrefixSaveListener(this, disableInput))
					.setNegativeButton(R.string.cancel_label, null).show();
		}
		EditText input = createPrefixInput(prefix);
		prefixDialog = new AlertDialog.Builder(this).setTitle(R.string.pref_forwarding_prefix_dialog_title).setView(input)
				.setPositiveButton(R.string.ok_label, new ForwardingPrefixSaveListener(this, input))
				.setNegativeButton(R.string.cancel_label, null).show();
	}

	private EditText createPrefixInput(String value) {
		EditText input = new EditText(this);
		// Phone keypad input, which offers * and # as well as digits.
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		input.setText(value);
		return input;
	}

	/**
	 * The calendar '*' window: from and to times on the same wheels (PreferencesTabClickListener
	 * switches them), saved (CalendarStarSaveListener) in 24 h, or cleared to all day.
	 */
	final void openPreferenceDialog() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A new dialog on each call; only the shared wheel and button fields are overwritten.
		Dialog dialog = new Dialog(this, R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.calendar_star_dialog);
		fromButton = (Button) dialog.findViewById(R.id.timer_from_btn);
		toButton = (Button) dialog.findViewById(R.id.timer_to_btn);
		hoursWheel = (WheelView) dialog.findViewById(R.id.timer_hours);
		minutesWheel = (WheelView) dialog.findViewById(R.id.timer_mins);
		amPmWheel = (WheelView) dialog.findViewById(R.id.timer_am_pm);
		hoursWheel.setCyclic(true);
		minutesWheel.setCyclic(true);
		minutesWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		amPmWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, new String[] {
				getString(R.string.pref_profiles_timer_am_label), getString(R.string.pref_profiles_timer_pm_label) }));

		// Stored hours are 24 h; without a stored window the wheels show the whole day.
		int storedFrom = prefs.getInt("pref_calender_star_hours", -1);
		int storedTo = prefs.getInt("pref_calender_star_hours_to", -1);
		// With no stored window the dialog opens on 0:00 to 23:59.
		fromHours = storedFrom == -1 ? 0 : storedFrom;
		fromMinutes = storedFrom == -1 ? 0 : prefs.getInt("pref_calender_star_mins", 0);
		toHours = storedTo == -1 ? 23 : storedTo;
		toMinutes = storedTo == -1 ? 59 : prefs.getInt("pref_calender_star_mins_to", 0);
		// Stays 0 in 24 h mode, where the am/pm wheel is hidden.
		fromAmPm = 0;
		toAmPm = 0;
		// 12 h wheels show 1-12: the index is the hour - 1 and the am/pm wheel the half of the day.
		if (prefs.getInt("pref_time_format", 0) == 1) {
			hoursWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
			int[] from12 = VolumeUtils.split12Hour(fromHours);
			int[] to12 = VolumeUtils.split12Hour(toHours);
			fromHours = from12[0] - 1;
			fromAmPm = from12[1];
			toHours = to12[0] - 1;
			toAmPm = to12[1];
		} else {
			hoursWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
			amPmWheel.setVisibility(View.GONE);
		}
		// Reset because the field outlives an earlier dialog that may have closed on the to tab.
		fromTabSelected = true;
		hoursWheel.setCurrentItem(fromHours);
		minutesWheel.setCurrentItem(fromMinutes);
		amPmWheel.setCurrentItem(fromAmPm);

		fromButton.setOnClickListener(new PreferencesTabClickListener(this));
		toButton.setOnClickListener(new PreferencesTabClickListener(this));
		// The save and clear listeners get prefs and the dialog, so they can write the result and
		// close it.
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new CalendarStarSaveListener(this, prefs, dialog));
		dialog.findViewById(R.id.clear_btn).setOnClickListener(new CalendarStarClearListener(this, prefs, dialog));
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new CalendarDialogDismissListener(this, dialog));
		dialog.show();
	}

	/**
	 * Copies the wheel positions into the fields of the tab shown (from or to).
	 */
	final void saveWheelValues() {
		// The wheels hold only one half at a time, so this must run before they load the other
		// half or before saving; otherwise the last edits are lost.
		if (fromTabSelected) {
			fromHours = hoursWheel.getCurrentItem();
			fromMinutes = minutesWheel.getCurrentItem();
			// In 24 h mode the hidden wheel stays at item 0.
			fromAmPm = amPmWheel.getCurrentItem();
		} else {
			toHours = hoursWheel.getCurrentItem();
			toMinutes = minutesWheel.getCurrentItem();
			toAmPm = amPmWheel.getCurrentItem();
		}
	}
}
