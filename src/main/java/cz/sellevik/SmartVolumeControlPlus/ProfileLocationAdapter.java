/*
 * Adapts the stored locations for a list view: reload() reads them from ProfileDatabase with the
 * radius-units preference and builds a same-length check array. getView reads both by position, so
 * every path that replaces either one keeps their lengths equal. Selection mode controls whether
 * rows can be toggled and whether checkboxes show. Call reload() after the data or the preference
 * changes.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * All stored locations for the location manager. In selection mode each row shows a checkbox whose
 * state lives in selectedItems, indexed by row position. The "elsewhere" location (radius -2)
 * cannot be selected.
 */
public class ProfileLocationAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<ProfileLocation> locations;
	/**
	 * Always as long as locations; it is replaced by reload(), setSelectedItems() and
	 * setSelectionMode(false).
	 */
	private boolean[] selectedItems;
	private boolean selectionMode = false;
	private final Typeface lightTypeface;
	private final int themeId;
	private int radiusUnits;

	public ProfileLocationAdapter(LocationManagerListActivity activity) {
		this.context = activity;
		lightTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		themeId = ThemeUtils.getThemeId(context);
		// Runs during construction so that locations and selectedItems are non-null before the
		// list first asks for getCount().
		reload();
	}

	/**
	 * Reloads from the database (empty on a read error) and clears the selection.
	 */
	public void reload() {
		try {
			locations = ProfileDatabase.getAllLocations(context);
		} catch (SQLiteException e) {
			locations = new ArrayList<ProfileLocation>();
		}
		// Read only here, so a change to the unit preference shows in rows only after the next
		// reload(); it defaults to 0 when unset.
		radiusUnits = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_gps_profiles_radius_units", 0);
		// A fresh array sized to the new list, so checks kept by index from the old list cannot
		// land on different rows.
		selectedItems = new boolean[locations.size()];
		notifyDataSetChanged();
	}

	public ArrayList<ProfileLocation> getLocations() {
		return locations;
	}

	/**
	 * Returns the live array, not a copy, so a caller's writes show on the next redraw.
	 */
	public boolean[] getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Taken only in selection mode and when its length matches the list.
	 */
	public void setSelectedItems(boolean[] selected) {
		if (selectionMode && selected.length == locations.size()) {
			// The caller's array is kept by reference, so later toggles also change it.
			selectedItems = selected;
			notifyDataSetChanged();
		}
	}

	public void toggleItem(int position) {
		// position must be a valid index; outside selection mode the call does nothing.
		if (selectionMode && locations.get(position).radius != -2) {
			selectedItems[position] = !selectedItems[position];
			notifyDataSetChanged();
		}
	}

	/**
	 * Leaving selection mode clears every check.
	 */
	public void setSelectionMode(boolean enabled) {
		selectionMode = enabled;
		if (!enabled) {
			selectedItems = new boolean[locations.size()];
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public ProfileLocation getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the location's profileId rather than its position, so locations of the same
		// profile share an id.
		return locations.get(position).profileId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ProfileLocation location = locations.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.location_manager_item_layout, null);
		}
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.location_manager_chbox);
		TextView name = (TextView) view.findViewById(R.id.location_manager_item_name);
		TextView info = (TextView) view.findViewById(R.id.location_manager_item_second_line);

		// Fonts and theme are applied on every bind, whether the view was just inflated or
		// recycled.
		name.setTypeface(lightTypeface);
		info.setTypeface(lightTypeface);
		ThemeUtils.applyTheme(context, checkBox, themeId);
		ThemeUtils.applyTheme(context, view, themeId, true);

		checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
		// Set even while the box is hidden, so a recycled row never keeps the previous row's
		// check.
		checkBox.setChecked(selectedItems[position]);

		name.setText(location.label);
		info.setText(LocationScheduleManager.describe(context, location, radiusUnits));
		return view;
	}
}
