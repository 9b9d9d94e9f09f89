/*
 * Builds one inflated row per ProfileLocation inside a container and serves the row listeners,
 * which find their row by looking up its view in itemViews. Adding runs duplicate and overlap
 * checks and may switch the location off; removing, updating and clearing touch all three lists at
 * the same index. Radius units change only the row subtext. The overlap check against other
 * profiles reads the profile database.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

/**
 * The location list of the profile editor. locations, itemViews and the container's children are
 * kept aligned by index. A row tap opens the map editor for request 12346 through the fragment, so
 * the result reaches the fragment's onActivityResult.
 */
public class LocationScheduleManager {

	Context context;
	SherlockFragment fragment;
	LinearLayout container;
	/**
	 * Id of the profile being edited, -1 for none.
	 */
	int profileId;
	/**
	 * Raw lists of ProfileLocation and of row View; entries at the same index belong together.
	 */
	ArrayList locations = new ArrayList();
	ArrayList itemViews = new ArrayList();
	/**
	 * 1 shows yards, any other value metres; starts at 0.
	 */
	private int radiusUnits;

	private final LayoutInflater inflater;
	private final Typeface regularTypeface;
	private final Typeface lightTypeface;
	private final int themeId;

	/**
	 * One instance of each listener serves every row.
	 */
	private final CompoundButton.OnCheckedChangeListener toggleListener = new LocationItemToggleListener(this);
	private final View.OnClickListener removeListener = new LocationItemRemoveListener(this);
	private final View.OnClickListener itemClickListener = new LocationItemClickListener(this);

	public LocationScheduleManager(Context context, SherlockFragment fragment, LinearLayout container, int profileId) {
		this.context = context;
		this.fragment = fragment;
		this.container = container;
		this.profileId = profileId;
		// Drops any rows already in the container, so it matches the empty lists.
		this.container.removeAllViews();
		inflater = LayoutInflater.from(context);
		regularTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
		lightTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		themeId = ThemeUtils.getThemeId(context);
	}

	/**
	 * Rebinds the rows only when the units change.
	 */
	public void setRadiusUnits(int radiusUnits) {
		// Rows are also bound when they are added, so a first call with the starting 0 has nothing
		// to redo.
		if (this.radiusUnits != radiusUnits) {
			this.radiusUnits = radiusUnits;
			for (int i = 0; i < locations.size(); i++) {
				bindView((View) itemViews.get(i), (ProfileLocation) locations.get(i));
			}
		}
	}

	/**
	 * Each location passes through addLocation, so overlaps are checked again.
	 */
	public void loadLocations(ArrayList locations, int profileId) {
		// Set before the rows are added, because addLocation's cross-profile check skips the
		// profile with this id.
		this.profileId = profileId;
		clearAll();
		for (Object location : locations) {
			addLocation((ProfileLocation) location);
		}
	}

	/**
	 * The live list, not a copy.
	 */
	public ArrayList getLocations() {
		return locations;
	}

	/**
	 * The same live list as getLocations.
	 */
	public ArrayList getItems() {
		return locations;
	}

	/**
	 * Adds a row. A location already in the list (same id) is refused with a toast; one that
	 * overlaps another location of this list or of another profile is added switched off.
	 */
	public void addLocation(ProfileLocation location) {
		// The check compares the profileId field. It is skipped when the incoming location's
		// profileId is -1.
		if (location.profileId != -1) {
			for (Object o : locations) {
				if (((ProfileLocation) o).profileId == location.profileId) {
					StringBuilder msg = new StringBuilder();
					msg.append(context.getString(R.string.pref_profiles_locations_already_in_list_pre_msg));
					msg.append(" ").append(location.label).append(" ");
					msg.append(context.getString(R.string.pref_profiles_locations_already_in_list_post_msg));
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		// An overlap within the list switches the location off without the database lookup. The
		// lookup runs only for an active location, so an inactive one is added without it.
		if (ProfileLocation.warnIfOverlapping(location, locations)) {
			Toast.makeText(context, R.string.pref_profiles_locations_overlapped_toggle_local_msg, Toast.LENGTH_LONG).show();
			location.active = false;
		} else if (location.active) {
			String name = findOverlappingProfile(location);
			if (name != null) {
				Toast.makeText(context, context.getString(R.string.pref_profiles_locations_overlapped_toggle_global_msg)
						+ " " + name, Toast.LENGTH_LONG).show();
				location.active = false;
			}
		}

		// Both lists grow before the container does, and every refusal returns above this point,
		// so the indices stay in step.
		locations.add(location);
		// Inflated without a parent; container.addView at the end attaches it.
		View view = inflater.inflate(R.layout.location_item_layout, null);
		itemViews.add(view);

		TextView text = (TextView) view.findViewById(R.id.location_item_text);
		TextView subtext = (TextView) view.findViewById(R.id.location_item_subtext);
		ToggleButton toggle = (ToggleButton) view.findViewById(R.id.location_item_toggle_btn);
		ImageButton remove = (ImageButton) view.findViewById(R.id.location_item_remove_btn);
		text.setTypeface(lightTypeface);
		subtext.setTypeface(lightTypeface);
		toggle.setTypeface(regularTypeface);
		ThemeUtils.applyTheme(context, view, themeId, false);
		ThemeUtils.applyTheme(context, toggle, themeId);

		bindView(view, location);
		toggle.setChecked(location.active);
		// Attached after setChecked, so the initial state does not fire it.
		toggle.setOnCheckedChangeListener(toggleListener);
		// The toggle and remove listeners find their row through getParent, so both buttons must
		// stay direct children of the row layout.
		remove.setOnClickListener(removeListener);
		view.setClickable(true);
		view.setOnClickListener(itemClickListener);
		container.addView(view);
	}

	public void removeLocationAt(int index) {
		// The same index is removed from all three, which keeps them aligned; an out-of-range
		// index throws at this first removal.
		locations.remove(index);
		itemViews.remove(index);
		container.removeViewAt(index);
	}

	public void updateLocation(int index, ProfileLocation location) {
		// Replaces the location and redraws its row in place, with no overlap check.
		locations.set(index, location);
		View view = (View) itemViews.get(index);
		bindView(view, location);
		ToggleButton toggle = (ToggleButton) view.findViewById(R.id.location_item_toggle_btn);
		// Detached around setChecked, so the new state does not run the toggle listener and its
		// overlap checks.
		toggle.setOnCheckedChangeListener(null);
		toggle.setChecked(location.active);
		toggle.setOnCheckedChangeListener(toggleListener);
	}

	/**
	 * Asks first; LocationsClearConfirmListener empties the list.
	 */
	public void clear() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.location_delete_all_title)
				.setMessage(R.string.location_delete_all_from_profile_prompt)
				.setPositiveButton(R.string.ok_label, new LocationsClearConfirmListener(this))
				.setNegativeButton(R.string.cancel_label, null)
				.show();
	}

	final void clearAll() {
		// Views first, then both lists, leaving all three empty together.
		container.removeAllViews();
		locations.clear();
		itemViews.clear();
	}

	/**
	 * Name of another profile holding an overlapping location; this profile's stored locations are
	 * skipped, as the list itself stands for them. A database error counts as no overlap.
	 */
	final String findOverlappingProfile(ProfileLocation location) {
		try {
			return ProfileLocation.findOverlappingProfileName(location, ProfileDatabase.getProfiles(context), profileId, -1);
		} catch (SQLiteException e) {
			return null;
		}
	}

	final int indexOfView(View view) {
		// View keeps Object identity for equals, so only the row objects themselves match.
		return itemViews.indexOf(view);
	}

	private void bindView(View view, ProfileLocation location) {
		((TextView) view.findViewById(R.id.location_item_text)).setText(location.label);
		((TextView) view.findViewById(R.id.location_item_subtext)).setText(describe(context, location, radiusUnits));
	}

	/**
	 * "50 m, GPS: lat - lon", in yards for units 1; the elsewhere location (radius -2) shows "--".
	 */
	static String describe(Context context, ProfileLocation location, int radiusUnits) {
		// Checked before the units, so the elsewhere row always shows dashes.
		if (location.radius == -2) {
			return "--, GPS: --";
		}
		StringBuilder sb = new StringBuilder();
		if (radiusUnits == 1) {
			// Metres times 1.0936133, rounded: a radius of 50 gives 54.68, shown as 55 yd.
			sb.append(Math.round(location.radius * 1.0936133f)).append(" ");
			sb.append(context.getString(R.string.location_radius_units_yd_label));
		} else {
			sb.append(location.radius).append(" ");
			sb.append(context.getString(R.string.location_radius_units_m_label));
		}
		// Latitude and longitude are appended as they are, e.g. "55 yd, GPS: 50.5 - 14.25".
		sb.append(", GPS: ").append(location.latitude).append(" - ").append(location.longitude);
		return sb.toString();
	}
}
