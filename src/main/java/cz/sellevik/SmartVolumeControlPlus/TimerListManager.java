/*
 * Shows a profile's timers as inflated rows in a container and drives a dialog for editing one
 * timer. The fields timers and itemViews and the container's children are parallel lists with one
 * index per timer; the row, toggle and delete listeners find a timer by matching their row view
 * against itemViews and then use that index in all three. addTimer checks each timer for overlaps
 * within this profile and against other stored profiles, switches off conflicting timers, and
 * builds the row text in the current 12- or 24-hour format. The edit dialog's wheels switch
 * between a start side and an end side, and saveWheelState copies the wheel positions into the
 * from* or to* fields before each switch.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Manages the list of timers of a profile and the dialog for editing them.
 * 
 */
public class TimerListManager implements View.OnClickListener {

	Context context;
	/**
	 * Holds one inflated row per timer, in the same order as timers and itemViews.
	 */
	LinearLayout timerContainer;
	private Button timeFormatButton;
	private Button fromButton;
	private Button toButton;
	CheckBox evenWeekCheckBox;
	CheckBox oddWeekCheckBox;
	Spinner profileSpinner;
	private WheelView hoursWheel;
	private WheelView minutesWheel;
	WheelView amPmWheel;
	private LinearLayout okButton;
	private LinearLayout cancelButton;
	private LinearLayout deleteButton;
	/**
	 * Wheel positions for the start and end side. In 24-hour mode the hour field holds the hour
	 * itself; in 12-hour mode it holds the wheel index (hour minus one), and the AM/PM index is
	 * kept beside it.
	 */
	int fromHour = 0;
	int toHour = 0;
	int fromMinute = 0;
	int toMinute = 0;
	int fromAmPm = 0;
	int toAmPm = 0;
	private int fromProfileIndex = 0;
	int toProfileIndex = 0;
	/**
	 * True while the wheels show the start side; it decides which fields saveWheelState writes.
	 */
	boolean fromSelected = true;
	/**
	 * Set once the end side has been opened, or when the edited timer already has an end time.
	 */
	boolean toEnabled = false;
	private LayoutInflater inflater;
	int profileId;
	/**
	 * Timers in display order; index i matches itemViews and the container's child i.
	 */
	ArrayList timers;
	ArrayList itemViews;
	/**
	 * 0 selects 24-hour display and 1 selects 12-hour display, matching the hour wheel ranges set
	 * in createTimerDialog.
	 */
	private int timeFormat;
	private Typeface robotoRegular;
	private Typeface robotoLight;
	private int themeColor;

	/**
	 * Each listener instance is shared by every row and works out its row by identity lookup in
	 * itemViews.
	 */
	private CompoundButton.OnCheckedChangeListener toggleListener = new TimerToggleListener2(
			this);
	private View.OnClickListener deleteListener = new TimerDeleteClickListener(
			this);
	private View.OnClickListener itemClickListener = new TimerItemClickListener(
			this);

	/**
	 * Starts with an empty container and empty lists; timers are added later through loadTimers or
	 * addTimer.
	 */
	public TimerListManager(Context context, LinearLayout container,
			int profileId) {
		this.context = context;
		timerContainer = container;
		inflater = LayoutInflater.from(context);
		this.profileId = profileId;
		timerContainer.removeAllViews();
		timers = new ArrayList();
		itemViews = new ArrayList();
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The default 0 means 24-hour format when the preference has never been written.
		timeFormat = sharedPrefs.getInt("pref_time_format", 0);
		robotoRegular = Typeface.createFromAsset(context.getAssets(),
				"Roboto-Regular.ttf");
		robotoLight = Typeface.createFromAsset(context.getAssets(),
				"Roboto-Light.ttf");
		themeColor = ThemeUtils.getThemeId(context);
	}

	/*
	 * Load the given timers of a profile.
	 */
	public void loadTimers(ArrayList timers, int profileId) {
		this.profileId = profileId;
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		timeFormat = sharedPrefs.getInt("pref_time_format", 0);
		// The container and both lists are emptied first, so the three stay index-aligned as
		// addTimer appends to each of them.
		timerContainer.removeAllViews();
		this.timers.clear();
		itemViews.clear();
		// Integer.parseInt throws NumberFormatException if the stored string is not a whole
		// number; the default "2" parses to 2.
		Timer.firstWeekDay = Integer.parseInt(sharedPrefs.getString("pref_first_week_day",
				"2"));
		// Sorts the caller's list in place and then adds the timers in that order, so each timer
		// is overlap-checked only against the timers added before it.
		Collections.sort(timers);
		for (Iterator iterator = timers.iterator(); iterator.hasNext();) {
			Timer timer = (Timer) iterator.next();
			addTimer(timer);
		}
	}

	/**
	 * Returns the live list, not a copy. refresh replaces the field with a new list, so a
	 * reference taken before refresh no longer follows later changes.
	 */
	public ArrayList getTimers() {
		return timers;
	}

	/**
	 * Rebuilds the rows only when the format actually changes.
	 */
	public void setTimeFormat(int timeFormat) {
		if (this.timeFormat != timeFormat) {
			this.timeFormat = timeFormat;
			refresh();
		}
	}

	/**
	 * Refresh the list after displayed data has been changed, rebuilding all
	 * timers.
	 */
	public void refresh() {
		// Wheel state is saved only after the edit dialog has created the buttons; before that,
		// only the list is rebuilt.
		if (fromButton != null && fromButton != null) {
			fromButton
					.setBackgroundResource(R.drawable.button_black_bg_pressed);
			toButton.setBackgroundResource(R.drawable.button_black_bg);
			fromButton.setTextColor(0xFF438DF8);
			toButton.setTextColor(0xFFFFFFFF);
			// Saves the wheels into the side that was selected before the selection is forced back
			// to the start side below.
			saveWheelState();
		}
		toEnabled = false;
		fromSelected = true;
		timerContainer.removeAllViews();
		// The old list is kept aside and the field gets a fresh one, because addTimer appends to
		// the field; iterating the field while addTimer appends to it would throw
		// ConcurrentModificationException.
		ArrayList timers2 = timers;
		timers = new ArrayList();
		itemViews.clear();
		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Timer.firstWeekDay = Integer.parseInt(sharedPrefs.getString("pref_first_week_day",
				"2"));
		Collections.sort(timers2);
		for (Iterator iterator = timers2.iterator(); iterator.hasNext();) {
			Timer timer = (Timer) iterator.next();
			addTimer(timer);
		}
	}

	/**
	 * Add a timer to the timer list.
	 */
	public void addTimer(Timer timer) {
		// Conflicts within this profile are checked first. A conflicting timer is still added but
		// switched off, and a toast names its weekday.
		if (Timer.isOverlapping(timers, timer, context)) {
			StringBuilder sb = new StringBuilder();
			sb.append(context
					.getString(R.string.pref_profiles_timers_overlapped_local_pre_msg));
			sb.append(" ").append(VolumeUtils.getWeekdayTimerLabel(context, timer.day))
					.append(" ");
			sb.append(context
					.getString(R.string.pref_profiles_timers_overlapped_local_post_msg));
			Toast.makeText(context, sb, Toast.LENGTH_LONG).show();
			timer.enabled = false;
		} else {
			try {
				// Other stored profiles are checked only when there is no local conflict. The loop
				// does not stop at the first hit, so several conflicting profiles produce several
				// toasts.
				ArrayList profiles = ProfileDatabase.getProfiles(context);
				for (Iterator iterator1 = profiles.iterator(); iterator1
						.hasNext();) {
					Profile profile = (Profile) iterator1.next();
					if (profile.profileId != profileId
							&& Timer.isOverlapping(profile.timers, timer, context)) {
						StringBuilder sb = new StringBuilder();
						sb.append(context
								.getString(R.string.pref_profiles_timers_overlapped_global_pre_msg));
						sb.append(" ")
								.append(VolumeUtils.getWeekdayTimerLabel(context,
										timer.day)).append(" ");
						sb.append(context
								.getString(R.string.pref_profiles_timers_overlapped_global_post_msg));
						sb.append(" ").append(profile.profileName);
						Toast.makeText(context, sb, Toast.LENGTH_LONG).show();
						timer.enabled = false;
					}
				}
			} catch (SQLiteException sqle) {
				// conflicts with other profiles are not reported when the
				// database cannot be read
			}
		}
		// The timer is appended whatever the checks found; itemViews and the container receive its
		// row at the same index below.
		timers.add(timer);

		// The row is inflated without a parent, so it is attached only by the addView call at the
		// end.
		View timerLayout = inflater.inflate(R.layout.timer_item_layout, null);
		itemViews.add(timerLayout);
		TextView text = (TextView) timerLayout
				.findViewById(R.id.timer_item_text);
		TextView text2 = (TextView) timerLayout
				.findViewById(R.id.timer_item_text_second);

		ToggleButton toggle = (ToggleButton) timerLayout
				.findViewById(R.id.timer_item_toggle_btn);
		ImageButton deleteButton = (ImageButton) timerLayout
				.findViewById(R.id.timer_item_remove_btn);

		text.setTypeface(robotoLight);
		text2.setTypeface(robotoLight);
		toggle.setTypeface(robotoRegular);

		ThemeUtils.applyTheme(context, timerLayout, themeColor, false);
		ThemeUtils.applyTheme(context, toggle, themeColor);
		StringBuilder firstText = new StringBuilder();
		firstText.append(VolumeUtils.getWeekdayTimerLabel(context, timer.day));
		firstText.append(", ");
		// In format 1, element 0 of split12Hour is shown as the hour, and PM is chosen for stored
		// hours 12 to 23. Minutes below 10 get a leading zero, so minute 5 becomes "05".
		if (timeFormat == 1) {
			firstText.append(context
					.getString(R.string.timers_week_time_from));
			firstText.append(": ")
					.append(VolumeUtils.split12Hour(timer.startHour)[0]);
			firstText.append(":");
			if (timer.startMinute < 10) {
				firstText.append("0");
			}
			firstText.append(timer.startMinute);
			firstText.append(" ");
			if (timer.startHour > 11) {
				firstText.append(context
						.getString(R.string.pref_profiles_timer_pm_label));
			} else {
				firstText.append(context
						.getString(R.string.pref_profiles_timer_am_label));
			}
		} else {
			// The 24-hour text prints the stored hour unchanged; hour 7 and minute 30 give "7:30"
			// after the from label.
			firstText.append(context
					.getString(R.string.timers_week_time_from));
			firstText.append(": ").append(timer.startHour);
			firstText.append(":");
			if (timer.startMinute < 10) {
				firstText.append("0");
			}
			firstText.append(timer.startMinute);
		}
		// Appends the name of the profile this manager edits, read from the database for every
		// row.
		firstText.append(" ").append(
				ProfileDatabase.getProfile(context, profileId).profileName);
		text.setText(firstText.toString());

		StringBuilder text2content = new StringBuilder();
		// The second line gets the end time and end profile only for timers with an end time; the
		// week parity label is added in either case.
		if (timer.hasEndTime) {
			if (timeFormat == 1) {
				text2content.append(context
						.getString(R.string.timers_week_time_to));
				text2content.append(": ").append(
						VolumeUtils.split12Hour(timer.endHour)[0]);
				text2content.append(":");
				if (timer.endMinute < 10) {
					text2content.append("0");
				}
				text2content.append(timer.endMinute);
				text2content.append(" ");
				if (timer.endHour > 11) {
					text2content.append(context
							.getString(R.string.pref_profiles_timer_pm_label));
				} else {
					text2content.append(context
							.getString(R.string.pref_profiles_timer_am_label));
				}
			} else {
				text2content.append(context
						.getString(R.string.timers_week_time_to));
				text2content.append(": ").append(timer.endHour);
				text2content.append(":");
				if (timer.endMinute < 10) {
					text2content.append("0");
				}
				text2content.append(timer.endMinute);
			}
			// A database read failure leaves out only the end profile name.
			try {
				text2content.append(" ").append(
						ProfileDatabase.getProfile(context, timer.endProfileId).profileName);
			} catch (SQLiteException e) {
				// the profile name is left out when the database cannot be read
			}
		}
		// Parity 2 is labelled even and 1 is labelled odd; 0 adds nothing.
		if (timer.weekParity == 2) {
			text2content.append(", ").append(
					context.getString(R.string.pref_profiles_timer_even_week_label));
		} else if (timer.weekParity == 1) {
			text2content.append(", ").append(
					context.getString(R.string.pref_profiles_timer_odd_week_label));
		}
		text2.setText(text2content.toString());
		// The state is set before the listener is attached, so setting the initial state does not
		// run the overlap checks in TimerToggleListener2.
		toggle.setChecked(timer.enabled);
		toggle.setOnCheckedChangeListener(toggleListener);
		deleteButton.setOnClickListener(deleteListener);
		// Tapping the row opens the edit dialog through TimerItemClickListener.
		timerLayout.setClickable(true);
		timerLayout.setOnClickListener(itemClickListener);
		timerContainer.addView(timerLayout);
	}

	/**
	 * Confirm the choice to clear all timers.
	 */
	public void confirmClearAll() {
		clearAll(true);
	}

	/**
	 * Clear this profile of all timers.
	 * 
	 * @param prompt
	 *            true if a warning should be displayed
	 */
	public void clearAll(boolean prompt) {
		// With prompt set, clearing waits for ClearAllConfirmListener, which empties the same
		// three collections on OK; cancel leaves everything unchanged.
		if (prompt) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.pref_profiles_timers_delete_all_title)
					.setMessage(
							R.string.pref_profiles_timers_delete_all_prompt)
					.setPositiveButton(R.string.ok_label,
							new ClearAllConfirmListener(this))
					.setNegativeButton(R.string.cancel_label, null).show();
		} else {
			timerContainer.removeAllViews();
			timers.clear();
			itemViews.clear();
		}
	}

	/**
	 * Builds the edit dialog and stores its widgets in fields, which showEditDialog,
	 * saveWheelState, onClick and toggleTimeFormat read afterwards. The pro argument is the edited
	 * timer's hasEndTime flag.
	 */
	private Dialog createTimerDialog(boolean pro) {
		SharedPreferences defaultSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reads the format from preferences rather than from the field, so the wheels follow the
		// stored setting.
		int timeFormat = defaultSharedPrefs.getInt("pref_time_format", 0);
		final Dialog dialog = new Dialog(context,R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.timers_week_add_edit_dialog);
		ImageView addIcon = (ImageView) dialog.findViewById(R.id.dialog_icon);
		TextView dialogTitleView = (TextView) dialog
				.findViewById(R.id.dialog_title);
		timeFormatButton = (Button) dialog.findViewById(R.id.timer_24_12_toggle);
		// The format button is hidden, although its text and listener are still set below.
		timeFormatButton.setVisibility(View.GONE);
		evenWeekCheckBox = (CheckBox) dialog.findViewById(R.id.timer_even_chbox);
		oddWeekCheckBox = (CheckBox) dialog.findViewById(R.id.timer_odd_chbox);
		fromButton = (Button) dialog.findViewById(R.id.timer_from_btn);
		toButton = (Button) dialog.findViewById(R.id.timer_to_btn);
		fromButton.setOnClickListener(this);
		toButton.setOnClickListener(this);
		// The from/to buttons are hidden only when the end-time preference is off and the timer
		// has no end time.
		if (!PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_timer_to_enabled", true) && !pro) {
			fromButton.setVisibility(View.GONE);
			toButton.setVisibility(View.GONE);
		}
		TextView hoursLabel = (TextView) dialog
				.findViewById(R.id.timer_hours_label);
		TextView minutesLabel = (TextView) dialog
				.findViewById(R.id.timer_mins_label);
		hoursWheel = (WheelView) dialog.findViewById(R.id.timer_hours);
		minutesWheel = (WheelView) dialog.findViewById(R.id.timer_mins);
		amPmWheel = (WheelView) dialog.findViewById(R.id.timer_am_pm);
		okButton = (LinearLayout) dialog.findViewById(R.id.ok_btn_2);
		cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn_2);
		deleteButton = (LinearLayout) dialog.findViewById(R.id.delete_btn);
		profileSpinner = (Spinner) dialog
				.findViewById(R.id.timer_profiles_spinner);
		// The profile spinner starts locked because the start side, whose profile is this one, is
		// selected first.
		profileSpinner.setEnabled(false);
		profileSpinner.setClickable(false);
		dialog.findViewById(R.id.buttons_1).setVisibility(
				View.GONE);
		addIcon.setImageResource(R.drawable.ic_timer_edit_white);
		dialogTitleView.setText(R.string.timers_week_edit_timer_title);

		dialogTitleView.setTypeface(robotoRegular);
		timeFormatButton.setTypeface(robotoRegular);
		evenWeekCheckBox.setTypeface(robotoRegular);
		oddWeekCheckBox.setTypeface(robotoRegular);
		hoursLabel.setTypeface(robotoLight);
		minutesLabel.setTypeface(robotoLight);
		((TextView) okButton.getChildAt(0)).setTypeface(robotoRegular);
		((TextView) cancelButton.getChildAt(0)).setTypeface(robotoRegular);
		((TextView) deleteButton.getChildAt(0)).setTypeface(robotoRegular);

		dialog.findViewById(R.id.root)
				.setBackgroundResource(ThemeUtils.getBackgroundResource(context));
		
		int checkBoxColor = ThemeUtils.getThemeId(context);

		ThemeUtils.applyTheme(context, evenWeekCheckBox, checkBoxColor);
		ThemeUtils.applyTheme(context, oddWeekCheckBox, checkBoxColor);
		
		hoursWheel.setCyclic(true);
		minutesWheel.setCyclic(true);

		minutesWheel
				.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		amPmWheel
				.setViewAdapter(new ArrayWheelAdapter<String>(
						context,
						new String[] {
								context.getString(R.string.pref_profiles_timer_am_label),
								context.getString(R.string.pref_profiles_timer_pm_label) }));

		// The 24-hour wheel covers 0 to 23, so its index equals the hour. The 12-hour wheel covers
		// 1 to 12, so its index is the hour minus one; for example, index 0 shows 1.
		if (timeFormat == 0) {
			hoursWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
			amPmWheel.setVisibility(View.GONE);
			timeFormatButton
					.setText(R.string.pref_profiles_timer_24_label);
		} else {
			hoursWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
			amPmWheel.setVisibility(View.VISIBLE);
			timeFormatButton.setText(R.string.pref_profiles_timer_12_label);
		}

		timeFormatButton
				.setOnClickListener(new TimeFormatToggleListener(this));

		return dialog;
	}

	/**
	 * Switch between 12- and 24-hour time format, convert the hour shown in
	 * the wheels and store the new format.
	 */
	final void toggleTimeFormat() {
		// Shadows the field; it holds the value written back to preferences at the end.
		final int timeFormat;
		SharedPreferences defaultSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int prefTimeFormat = defaultSharedPrefs
				.getInt("pref_time_format", 0);
		// Picks the direction from the stored preference, not from the field.
		if (prefTimeFormat == 0) {
			// switch to 12-hour
			timeFormat = 1;
			amPmWheel.setVisibility(View.VISIBLE);
			timeFormatButton
					.setText(R.string.pref_profiles_timer_12_label);
			// In 24-hour mode the wheel index is the hour, so it can go straight into split12Hour.
			int rawTime = hoursWheel.getCurrentItem();
			hoursWheel
					.setViewAdapter(new NumericWheelAdapter(context, 1,
							12));
			int[] trans12Time = VolumeUtils.split12Hour(rawTime);
			// Subtracting one turns the 12-hour value into an index on the 1 to 12 wheel; element
			// 1 is used directly as the AM/PM wheel index.
			hoursWheel.setCurrentItem(trans12Time[0] - 1);
			amPmWheel.setCurrentItem(trans12Time[1]);
			// setTimeFormat rebuilds the rows through refresh, which also saves the converted
			// wheel values into the current side and then selects the start side.
			setTimeFormat(1);
		} else {
			// switch to 24-hour
			timeFormat = 0;
			amPmWheel.setVisibility(View.GONE);
			timeFormatButton
					.setText(R.string.pref_profiles_timer_24_label);
			// Adding one turns the 1 to 12 wheel index back into an hour before to24Hour, whose
			// result is used as the 0 to 23 wheel index.
			int rawHour = hoursWheel.getCurrentItem() + 1;
			int rawAmPm = amPmWheel.getCurrentItem();
			hoursWheel.setViewAdapter(new NumericWheelAdapter(context, 0,
					23));
			int trans24Time = VolumeUtils.to24Hour(rawHour, rawAmPm);
			hoursWheel.setCurrentItem(trans24Time);
			setTimeFormat(0);
		}
		// Both keys receive the same format, one as an int and one as a string, and commit writes
		// them synchronously.
		SharedPreferences.Editor edit = defaultSharedPrefs.edit();
		edit.putInt("pref_time_format", timeFormat);
		edit.putString("pref_units_time_str", String.valueOf(timeFormat));
		edit.commit();
	}

	/**
	 * Show a dialog to allow for modification of an existing timer.
	 * 
	 * @param modifyTimer timer to modify
	 */
	void showEditDialog(Timer modifyTimer) {
		// createTimerDialog must run first because it assigns the widget fields used below.
		Dialog dialog = createTimerDialog(modifyTimer.hasEndTime);
		SharedPreferences defaultSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int timeFormat = defaultSharedPrefs.getInt("pref_time_format", 0);
		boolean odd_eve_week_timers = defaultSharedPrefs.getBoolean("pref_odd_eve_week_timer_enabled", false);
		final ArrayList profiles = ProfileDatabase.getProfiles(context);
		LightFontArrayAdapter adapter = new LightFontArrayAdapter(context, profiles);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		profileSpinner.setAdapter(adapter);
		int i = 0;
		// Spinner positions follow the database order. The from index is this profile's position
		// and the to index is the end profile's position; the to index keeps its earlier value if
		// no profile matches.
		for (Iterator iterator = profiles.iterator(); iterator.hasNext(); i++) {
			Profile p = (Profile) iterator.next();
			if (p.profileId == profileId) {
				profileSpinner.setSelection(i);
				fromProfileIndex = i;
			}
			if (p.profileId == modifyTimer.endProfileId) {
				toProfileIndex = i;
			}
		}
		// With odd/even timers off and no parity set, both boxes are checked and hidden. Otherwise
		// both are shown: parity 0 checks both, 2 checks only even, and 1 checks only odd.
		if (!odd_eve_week_timers && modifyTimer.weekParity == 0) {
			evenWeekCheckBox.setChecked(true);
			oddWeekCheckBox.setChecked(true);
			evenWeekCheckBox.setVisibility(View.GONE);
			oddWeekCheckBox.setVisibility(View.GONE);
		} else {
			evenWeekCheckBox.setVisibility(View.VISIBLE);
			oddWeekCheckBox.setVisibility(View.VISIBLE);
			if (modifyTimer.weekParity == 2 || modifyTimer.weekParity == 0) {
				evenWeekCheckBox.setChecked(true);
			} else {
				evenWeekCheckBox.setChecked(false);
			}
			if (modifyTimer.weekParity == 1 || modifyTimer.weekParity == 0) {
				oddWeekCheckBox.setChecked(true);
			} else {
				oddWeekCheckBox.setChecked(false);
			}
		}
		// In 24-hour mode the from/to fields hold raw hours, and the AM/PM fields keep their
		// earlier values.
		if (timeFormat == 0) {
			hoursWheel.setCurrentItem(modifyTimer.startHour);
			minutesWheel.setCurrentItem(modifyTimer.startMinute);
			amPmWheel.setVisibility(View.GONE);
			fromHour = modifyTimer.startHour;
			toHour = modifyTimer.endHour;
			fromMinute = modifyTimer.startMinute;
			toMinute = modifyTimer.endMinute;
			toEnabled = modifyTimer.hasEndTime;
			
		} else {
			// In 12-hour mode the stored hours of both sides are converted to wheel indexes and
			// AM/PM indexes, and the wheels show the start side.
			int[] trans12Time = VolumeUtils
					.split12Hour(modifyTimer.startHour);
			int[] trans12Time2 = VolumeUtils
					.split12Hour(modifyTimer.endHour);
			hoursWheel.setCurrentItem(trans12Time[0] - 1);
			minutesWheel.setCurrentItem(modifyTimer.startMinute);
			amPmWheel.setVisibility(View.VISIBLE);
			amPmWheel.setCurrentItem(trans12Time[1]);
			fromHour = trans12Time[0] - 1;
			toHour = trans12Time2[0] - 1;
			fromMinute = modifyTimer.startMinute;
			toMinute = modifyTimer.endMinute;	
			fromAmPm = trans12Time[1];
			toAmPm = trans12Time2[1];
			toEnabled = modifyTimer.hasEndTime;
		}
		// Each button gets a new listener bound to this timer and this dialog instance.
		okButton.setOnClickListener(new TimerEditOkListener(this, modifyTimer, dialog));
		cancelButton.setOnClickListener(new TimerEditCancelListener(this, dialog));
		deleteButton.setOnClickListener(new TimerEditDeleteListener(this, modifyTimer, dialog));
		dialog.setCancelable(true);
		// The back button cancels the dialog, but a touch outside it does not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Display defaultDisplay = dialog.getWindow().getWindowManager()
				.getDefaultDisplay();
		int screenHeight = defaultDisplay.getHeight();
		int screenWidth = defaultDisplay.getWidth();
		// The width is 95% of the shorter screen side and is set after show(); a 720 by 1280
		// display gives 684 pixels, and the height wraps the content.
		int h = screenHeight > screenWidth ? screenWidth : screenHeight;
		int e = Math.round(0.95F * h);
		dialog.getWindow().setLayout(e, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Copies the wheels and spinner into the side being left. Callers must run it before loading
	 * the other side's values, or the edits on the current side are lost.
	 */
	final void saveWheelState() {
		if (!fromSelected) {
			toHour = hoursWheel.getCurrentItem();
			toMinute = minutesWheel.getCurrentItem();
			toAmPm = amPmWheel.getCurrentItem();
			toProfileIndex = profileSpinner.getSelectedItemPosition();
		} else {
			fromHour = hoursWheel.getCurrentItem();
			fromMinute = minutesWheel.getCurrentItem();
			fromAmPm = amPmWheel.getCurrentItem();
			fromProfileIndex = profileSpinner.getSelectedItemPosition();
		}
	}

	/**
	 * Handles the dialog's from/to buttons. A tap on the side already shown changes nothing,
	 * except that the to button always sets toEnabled.
	 */
	@Override
	public void onClick(View view) {
		if (view == fromButton) {
			if (!fromSelected) {
				fromButton
						.setBackgroundResource(R.drawable.button_black_bg_pressed);
				toButton.setBackgroundResource(R.drawable.button_black_bg);
				fromButton.setTextColor(0xFF438DF8);
				toButton.setTextColor(0xFFFFFFFF);
				// Saves the end side, then the flag flips to true and the wheels load the start
				// values.
				saveWheelState();
				fromSelected = true ? !fromSelected : false;
				hoursWheel.setCurrentItem(fromHour);
				minutesWheel.setCurrentItem(fromMinute);
				amPmWheel.setCurrentItem(fromAmPm);
				// Locks the spinner and resets it to this profile, since the start side always
				// belongs to the managed profile.
				profileSpinner.setEnabled(false);
				profileSpinner.setClickable(false);
				profileSpinner.setSelection(fromProfileIndex);
			}
		} else if (view == toButton) {
			// Opening the end side at any time marks the timer as having an end time.
			toEnabled = true;
			if (fromSelected) {
				toButton.setBackgroundResource(R.drawable.button_black_bg_pressed);
				fromButton.setBackgroundResource(R.drawable.button_black_bg);
				toButton.setTextColor(0xFF438DF8);
				fromButton.setTextColor(0xFFFFFFFF);
				// Saves the start side, flips the flag to false and loads the end values; the
				// spinner is unlocked so an end profile can be chosen.
				saveWheelState();
				fromSelected = true ? !fromSelected : false;
				hoursWheel.setCurrentItem(toHour);
				minutesWheel.setCurrentItem(toMinute);
				amPmWheel.setCurrentItem(toAmPm);
				profileSpinner.setEnabled(true);
				profileSpinner.setClickable(true);
				profileSpinner.setSelection(toProfileIndex);
			}
		}
	}

}
