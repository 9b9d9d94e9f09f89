/*
 * Builds the speed volume tab once and keeps its views across view destruction, wiring helper
 * listener classes that call back into the package-private methods here. onResume reads the units,
 * the service state and the preset list and selects the active preset. The spinner's
 * PresetSelectedListener then uses savePreviousOnSelect and applyPresetOnSelect, set just before
 * each programmatic setSelection, to decide whether to save the preset left and load the one
 * picked. Range bars report through setSpeedRange and setVolumeRange, whose on-screen values
 * getCurrentPreset and savePresetAt write back via ProfileDatabase or ApplyPresetThread.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

/**
 * Tab of the speed volume: the switch of SpeedVolumeService and the editor of its presets. A preset
 * holds a speed range (km/h, 0 to 200) and a volume range (percent of the stream maximum) and
 * whether the ringer and the media follow the speed. Edits are saved into the preset when another
 * preset is picked and when the tab is left; Apply saves and makes the preset the active one.
 */
public class SpeedVolumeFragment extends SherlockFragment {

	/**
	 * Bar limits; the speed bar stays in km/h even when mph is shown, and only its label is
	 * converted.
	 */
	private static final int SPEED_MAX = 200;
	private static final int VOLUME_MAX = 100;

	/**
	 * Kept after onDestroyView so the same views, listeners and state return when the tab is shown
	 * again.
	 */
	private View rootView = null;

	/**
	 * Replaced, not cleared, by reloadPresets; spinner positions index into it.
	 */
	ArrayList<Preset> presets = new ArrayList<Preset>();
	Spinner presetSpinner = null;

	/**
	 * Spinner position of the preset shown, -1 while none is.
	 */
	int presetPosition = -1;

	/**
	 * One-shot flags for the next spinner selection, reset to true by PresetSelectedListener: save
	 * the edits into the preset left, load the preset picked.
	 */
	boolean savePreviousOnSelect = true;
	boolean applyPresetOnSelect = true;

	boolean speedServiceRunning = false;

	private ToggleButton speedToggle;
	private RangeSeekBar<Integer> speedRangeBar, volumeRangeBar;
	private TextView speedRangeLabel, volumeRangeLabel, unitsLabel;
	private CheckBox ringerCheckBox, mediaCheckBox;
	private View deleteButton;

	/**
	 * Values on screen, always in km/h and percent, written by setSpeedRange and setVolumeRange
	 * and read by getCurrentPreset.
	 */
	private int speedMin = 0, speedMax = SPEED_MAX, volumeMin = 0, volumeMax = VOLUME_MAX;
	// not edited here, kept as loaded
	private int speedThreshold = -1;

	/**
	 * Speeds are shown in mph when true (pref_speed_units 1), else in km/h; they are kept in km/h.
	 */
	private boolean mphUnits = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflated and themed once, then kept like the other tabs
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab_speed_volume, container, false);
			ThemeUtils.applyTheme(container.getContext(), R.layout.tab_speed_volume, rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept root is detached from its old container here, because adding a view that still
		// has a parent throws IllegalStateException when onCreateView returns it again.
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up and listeners attached only on the first call; later calls reuse
		// them along with rootView.
		if (presetSpinner == null) {
			presetSpinner = (Spinner) rootView.findViewById(R.id.speed_presets_spinner);
			speedToggle = (ToggleButton) rootView.findViewById(R.id.speed_volume_toggle_btn);
			speedRangeLabel = (TextView) rootView.findViewById(R.id.speed_range_label);
			volumeRangeLabel = (TextView) rootView.findViewById(R.id.volume_range_label);
			LinearLayout unitsButton = (LinearLayout) rootView.findViewById(R.id.speed_units_btn);
			unitsLabel = (TextView) unitsButton.getChildAt(0);
			ringerCheckBox = (CheckBox) rootView.findViewById(R.id.speed_ringer_chbox);
			mediaCheckBox = (CheckBox) rootView.findViewById(R.id.speed_media_chbox);
			deleteButton = rootView.findViewById(R.id.speed_delete_btn);

			// The bars are built in code with their 0..max limits and added to placeholder
			// layouts.
			speedRangeBar = new RangeSeekBar<Integer>(0, SPEED_MAX, getActivity());
			speedRangeBar.setOnRangeSeekBarChangeListener(new SpeedRangeListener(this));
			((LinearLayout) rootView.findViewById(R.id.speed_range_layout)).addView(speedRangeBar);
			volumeRangeBar = new RangeSeekBar<Integer>(0, VOLUME_MAX, getActivity());
			volumeRangeBar.setOnRangeSeekBarChangeListener(new VolumeRangeListener(this));
			((LinearLayout) rootView.findViewById(R.id.volume_range_layout)).addView(volumeRangeBar);

			Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
			((TextView) rootView.findViewById(R.id.section_speed_volume_title)).setTypeface(regular);
			speedRangeLabel.setTypeface(regular);
			volumeRangeLabel.setTypeface(regular);

			speedToggle.setOnCheckedChangeListener(new SpeedToggleListener(this));
			presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));
			unitsButton.setOnClickListener(new UnitsClickListener2(this));
			rootView.findViewById(R.id.speed_apply_btn).setOnClickListener(new ApplyClickListener2(this));
			rootView.findViewById(R.id.speed_save_btn).setOnClickListener(new SaveClickListener2(this));
			deleteButton.setOnClickListener(new DeleteClickListener2(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Any stored value other than 1 means km/h.
		mphUnits = prefs.getInt("pref_speed_units", 0) == 1;
		unitsLabel.setText(mphUnits ? R.string.speed_units_mph : R.string.speed_units_kmh);

		// The state is taken first, so setChecked below starts or stops nothing.
		speedServiceRunning = VolumeUtils.isServiceRunning(getActivity(), SpeedVolumeService.class.getName());
		speedToggle.setChecked(speedServiceRunning);

		// shows the active preset without saving anything into it
		reloadPresets();
		// With no stored active id, 1 (the default preset) is used; if the id is not in the list,
		// position 0 is chosen.
		int activeId = prefs.getInt("pref_preset_id", 1);
		int position = presets.isEmpty() ? -1 : 0;
		for (int i = 0; i < presets.size(); i++) {
			if (presets.get(i).presetId == activeId) {
				position = i;
				break;
			}
		}
		if (position != -1) {
			// Nothing is saved, because the values on screen may not belong to the preset being
			// left; the picked preset is loaded. Example: active id 4 at position 2 of three
			// presets selects position 2 and shows its values.
			savePreviousOnSelect = false;
			applyPresetOnSelect = true;
			presetSpinner.setSelection(position);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// the edits are kept in the preset shown
		savePresetAt(presetPosition, false, false);
	}

	/**
	 * Reads the presets again; the spinner keeps the position shown, with no save and no load.
	 */
	private void reloadPresets() {
		try {
			presets = ProfileDatabase.getPresets(getActivity());
		} catch (SQLiteException e) {
			// A database error leaves an empty list, so no position is shown and saves become
			// no-ops.
			presets = new ArrayList<Preset>();
		}
		// A fresh adapter is set on each reload so the spinner reflects the new list.
		LightFontArrayAdapter adapter = new LightFontArrayAdapter(getActivity(), presets);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		presetSpinner.setAdapter(adapter);
		// Clamps the position after the list shrank: with three presets at position 2 and one
		// deleted, it becomes 1; an empty list gives -1.
		if (presetPosition >= presets.size()) {
			presetPosition = presets.size() - 1;
		}
		if (presetPosition != -1) {
			// Both flags off, so this reselection neither saves the screen into a preset nor loads
			// one over it.
			savePreviousOnSelect = false;
			applyPresetOnSelect = false;
			presetSpinner.setSelection(presetPosition);
		}
	}

	/**
	 * Stores km/h values as given; only the label is converted to the shown units.
	 */
	final void setSpeedRange(int min, int max) {
		speedMin = min;
		speedMax = max;
		updateLabels();
	}

	final void setVolumeRange(int min, int max) {
		volumeMin = min;
		volumeMax = max;
		updateLabels();
	}

	private void updateLabels() {
		String units = getString(mphUnits ? R.string.speed_units_mph : R.string.speed_units_kmh);
		// Example in mph: 50 - 100 km/h shows as 31 - 62, since 50 / 1.609344 rounds to 31 and 100
		// / 1.609344 to 62.
		speedRangeLabel.setText(toUnits(speedMin) + " - " + toUnits(speedMax) + " " + units);
		volumeRangeLabel.setText(volumeMin + " - " + volumeMax + " %");
	}

	private int toUnits(int kmh) {
		// Math.round on a float returns an int, rounding halves up.
		return mphUnits ? Math.round(kmh / 1.609344f) : kmh;
	}

	/**
	 * Switches the shown speed units between km/h and mph and keeps the choice.
	 */
	final void switchUnits() {
		// Only the display flips; the stored km/h values stay, so presets are unaffected.
		mphUnits = !mphUnits;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		editor.putInt("pref_speed_units", mphUnits ? 1 : 0);
		editor.commit();
		unitsLabel.setText(mphUnits ? R.string.speed_units_mph : R.string.speed_units_kmh);
		updateLabels();
	}

	/**
	 * A new preset with the values on screen, and the id and name of the preset shown (-1 and ""
	 * without one).
	 */
	final Preset getCurrentPreset() {
		Preset p = new Preset();
		// Checked so -1 or a position past a shrunk list leaves the id and name at the Preset
		// defaults.
		if (presetPosition >= 0 && presetPosition < presets.size()) {
			p.presetId = presets.get(presetPosition).presetId;
			p.presetName = presets.get(presetPosition).presetName;
		}
		p.speedMin = speedMin;
		p.speedMax = speedMax;
		p.volumeMin = volumeMin;
		p.volumeMax = volumeMax;
		p.ringerOpt = ringerCheckBox.isChecked();
		p.mediaOpt = mediaCheckBox.isChecked();
		p.speedThreshold = speedThreshold;
		return p;
	}

	/**
	 * Shows the preset's values.
	 */
	final void loadPreset(Preset p) {
		speedThreshold = p.speedThreshold;
		// Moves the thumbs; setSpeedRange and setVolumeRange below then write the same values into
		// the fields and labels directly.
		speedRangeBar.setSelectedMinValue(p.speedMin);
		speedRangeBar.setSelectedMaxValue(p.speedMax);
		volumeRangeBar.setSelectedMinValue(p.volumeMin);
		volumeRangeBar.setSelectedMaxValue(p.volumeMax);
		ringerCheckBox.setChecked(p.ringerOpt);
		mediaCheckBox.setChecked(p.mediaOpt);
		setSpeedRange(p.speedMin, p.speedMax);
		setVolumeRange(p.volumeMin, p.volumeMax);
	}

	/**
	 * The default preset (id 1) can't be deleted, so its delete button is hidden.
	 */
	final void onPresetPositionChanged(int position) {
		// Out-of-range positions hide the button too.
		boolean deletable = position >= 0 && position < presets.size() && presets.get(position).presetId != 1;
		// INVISIBLE, not GONE, so the button keeps its space and the layout does not shift.
		deleteButton.setVisibility(deletable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Inserts a preset with id -1 (its new id is stored in it) or updates it on an ApplyPresetThread;
	 * then reloads the list, makes it the active preset and shows a toast, as asked.
	 */
	final void savePreset(Preset p, boolean reload, boolean apply, boolean showToast) {
		try {
			// The insert runs on this thread, so the returned id is in p before reload and
			// applyPreset use it.
			if (p.presetId == -1) {
				p.presetId = ProfileDatabase.insertPreset(getActivity(), p);
			} else {
				// Updates run on ApplyPresetThread, so this catch covers only the insert and the
				// steps below don't wait for the update.
				new ApplyPresetThread(this, p).start();
			}
		} catch (SQLiteException e) {
			Toast.makeText(getActivity(), R.string.pref_preset_save_error, Toast.LENGTH_SHORT).show();
			// A failed insert stops here: no reload, no apply, no success toast.
			return;
		}
		if (reload) {
			reloadPresets();
		}
		if (apply) {
			p.applyPreset(getActivity());
		}
		if (showToast) {
			Toast.makeText(getActivity(), apply ? R.string.pref_preset_save_apply_success : R.string.pref_preset_save_success, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Saves the values on screen into the preset at the spinner position.
	 */
	final void savePresetAt(int position, boolean apply, boolean showToast) {
		if (position < 0 || position >= presets.size()) {
			return;
		}
		Preset p = getCurrentPreset();
		// Id and name come from the list entry at position, overriding those getCurrentPreset took
		// from presetPosition, so the values are saved under the preset at position even when it
		// differs from presetPosition.
		p.presetId = presets.get(position).presetId;
		p.presetName = presets.get(position).presetName;
		// The edited copy replaces the list entry, so later reads of presets see the saved values
		// without a reload.
		presets.set(position, p);
		// reload false: the spinner and its positions stay as they are.
		savePreset(p, false, apply, showToast);
	}

	/**
	 * Saves the preset shown and makes it the active one.
	 */
	final void apply() {
		// Does nothing when no preset is shown, as savePresetAt checks the range.
		savePresetAt(presetPosition, true, true);
	}

	/**
	 * Asks for a name and saves the values on screen as a new preset (PresetNameConfirmListener).
	 */
	final void save() {
		Dialog dialog = new Dialog(getActivity(), R.style.Theme_Sherlock_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.edittext_dialog_layout);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		EditText editText = (EditText) dialog.findViewById(R.id.dialog_edit);
		LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.ok_btn);
		LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.cancel_btn);
		title.setText(R.string.pref_preset_name_prompt);

		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		title.setTypeface(regular);
		editText.setTypeface(light);
		((TextView) okButton.getChildAt(0)).setTypeface(regular);
		((TextView) cancelButton.getChildAt(0)).setTypeface(regular);
		dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(getActivity()));
		ThemeUtils.applyTheme(getActivity(), editText, ThemeUtils.getThemeId(getActivity()));

		okButton.setOnClickListener(new PresetNameConfirmListener(this, editText, dialog));
		cancelButton.setOnClickListener(new DismissClickListener2(this, dialog));
		dialog.setCancelable(true);
		// Back cancels the dialog, but a touch outside does not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// 95% of the shorter display side, as the app's other dialogs
		int h = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		dialog.getWindow().setLayout(Math.round((h > w ? w : h) * 0.95f), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Opens the keyboard with the dialog so the name can be typed at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Asks before deleting the preset shown (PresetRemoveListener).
	 */
	final void delete() {
		// Nothing to delete when no preset is shown.
		if (presetPosition < 0 || presetPosition >= presets.size()) {
			return;
		}
		Preset p = presets.get(presetPosition);
		String message = getString(R.string.pref_preset_delete_prompt) + " " + p.presetName + "?";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.pref_preset_delete_title).setMessage(message)
			.setPositiveButton(R.string.ok_label, new PresetRemoveListener(this, p));
		builder.setNegativeButton(R.string.cancel_label, null);
		builder.show();
	}

	/**
	 * Deletes the preset; the list then shows its neighbour without saving into it.
	 */
	final void removePreset(Preset p) {
		try {
			ProfileDatabase.deletePreset(getActivity(), p);
		} catch (SQLiteException e) {
			Toast.makeText(getActivity(), R.string.pref_preset_delete_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// reloadPresets clamps the position: deleting position 1 of A, B, C then shows C at
		// position 1, and deleting position 2 shows B.
		reloadPresets();
		if (presetPosition != -1) {
			savePreviousOnSelect = false;
			// applyPresetOnSelect is true here, unlike in reloadPresets, so the neighbour's values
			// replace those of the deleted preset on screen.
			applyPresetOnSelect = true;
			presetSpinner.setSelection(presetPosition);
		}
		Toast.makeText(getActivity(), R.string.pref_preset_delete_success, Toast.LENGTH_SHORT).show();
	}
}
