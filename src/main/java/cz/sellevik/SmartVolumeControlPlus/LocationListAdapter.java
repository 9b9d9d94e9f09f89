/*
 * Turns the profiles loaded from ProfileDatabase into a flat list. Each profile yields a header
 * row, then one row per location, or a single placeholder row when it has no locations. getCount
 * sums these rows, and resolveRow maps a flat position back to a {profile, location} pair;
 * getItem, getItemId, isEnabled and getView all depend on that mapping. reload must be called to
 * pick up database or radius-unit changes.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * Displays locations grouped by profile.
 */
public class LocationListAdapter extends BaseAdapter {
	Context context;
	private ArrayList<Profile> groups;
	/**
	 * Loaded once from assets in the constructor and shared by every row built in getView.
	 */
	private Typeface lightTypeface, boldTypeface, regularTypeface;
	/**
	 * Set in reload: 1 shows radii in yards, and any other value shows metres.
	 */
	private int radiusUnits;
	private int themeStyle;
	
	public LocationListAdapter(Context context) {
		this.context = context;
		
		lightTypeface = Typeface.createFromAsset(this.context.getAssets(),
                "Roboto-Light.ttf");
		boldTypeface = Typeface.createFromAsset(this.context.getAssets(),
                "Roboto-Bold.ttf");
		regularTypeface = Typeface.createFromAsset(this.context.getAssets(),
                "Roboto-Regular.ttf");
		
		themeStyle = ThemeUtils.getThemeId(this.context);
		reload();
	}

	public void reload() {
		try {
			groups = ProfileDatabase.getProfiles(context);
		} catch (SQLiteException ex) {
			// A database error leaves an empty list, so getCount returns 0 and the list shows no
			// rows instead of failing.
			groups = new ArrayList<Profile>();
		}
		radiusUnits = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_gps_profiles_radius_units", 0);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int n = 0;
		for (Profile profile : groups) {
			n += 1; // Profile name
			if (profile.locations.isEmpty()) {
				n += 1; // Dummy "Not locations defined" message
			} else {
				n += profile.locations.size();
			} 
		}
		return n;
	}

	@Override
	public Object getItem(int position) {
		Object[] gl = resolveRow(position);
		// Location rows return the ProfileLocation and header rows the Profile. Placeholder and
		// out-of-range rows return the Integer -1.
		return (gl != null && gl[1] != null) ? gl[1] : (gl != null) ? gl[0] : -1;
	}

	@Override
	public long getItemId(int position) {
		Object[] gl = resolveRow(position);
		return (gl != null && gl[1] != null) ? ((ProfileLocation)gl[1]).profileId : -1;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Placeholder rows resolve to null, so only header and location rows are enabled.
		Object[] gl = resolveRow(position);
		return gl != null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item;
		Object[] gl = resolveRow(position);
		
		LayoutInflater li = LayoutInflater.from(context);
		if (gl == null) {
			item = li.inflate(R.layout.location_overview_profile_empty_layout, null);
			
			TextView text = (TextView) item.findViewById(R.id.empty_list);
			text.setTypeface(lightTypeface);
			text.setText(text.getText().toString().toUpperCase());
		} else if (gl[1] == null) {
			item = li.inflate(R.layout.location_overview_profile_separator_layout, null);
			
			TextView text = (TextView) item.findViewById(R.id.location_overview_profile_separator_text);
			text.setText(((Profile)gl[0]).profileName);
			text.setTypeface(boldTypeface);
			
			ThemeUtils.applyTheme(context, item, themeStyle);
		} else {
			final Profile group = (Profile) gl[0];
			final ProfileLocation location = (ProfileLocation) gl[1];
	
			item = li.inflate(R.layout.location_overview_item_layout, null);
			TextView text1 = (TextView) item.findViewById(R.id.location_overview_item_text_line_1);
			TextView text2 = (TextView) item.findViewById(R.id.location_overview_item_text_line_2);
			ToggleButton toggle = (ToggleButton) item.findViewById(R.id.location_overview_item_toggle_btn);
			// The divider is hidden only under the last location of its profile, compared by
			// reference.
			if (group.locations.get(group.locations.size() - 1) == location) // Last divider of group
				item.findViewById(R.id.divider).setVisibility(View.GONE);
			
			text1.setTypeface(lightTypeface);
			text2.setTypeface(lightTypeface);
			toggle.setTypeface(regularTypeface);
			
			ThemeUtils.applyTheme(context, item.findViewById(R.id.root), themeStyle, true);
			ThemeUtils.applyTheme(context, toggle, themeStyle);
			
			StringBuilder sb = new StringBuilder();
			sb.append(location.label).append(", ");
			// A radius of -2 prints dashes in place of the distance here and of the coordinates on
			// the second line.
			if (location.radius == -2) {
				sb.append("--");
			} else if (radiusUnits == 1) {
				// Metres are converted at 1.0936133 yards per metre and rounded, e.g. 100 m gives
				// 109 yd.
				sb.append(Math.round(location.radius * 1.0936133F)).append(" ");
				sb.append(context.getString(R.string.location_radius_units_yd_label));
			} else {
				sb.append(location.radius).append(" ");
				sb.append(context.getString(R.string.location_radius_units_m_label));
			}
			text1.setText(sb);
			
			sb.setLength(0);
			if (location.radius == -2) {
				sb.append("GPS: --");
			} else {
				sb.append("GPS: ").append(location.latitude).append(" - ").append(location.longitude);
			}
			text2.setText(sb);
			
			toggle.setChecked(location.active);
			toggle.setOnCheckedChangeListener(new LocationToggleListener(this, location, group));
		}
		
		return item;
	}
		
	/**
	 * Subtracts each profile's row count from position until the position falls inside one
	 * profile. There, 0 is the header, 1..size is a location, and 1 in an empty profile is the
	 * placeholder, returned as null. Example with profile A holding two locations and an empty
	 * profile B: position 4 becomes 4-1-2=1 at B, which is B's placeholder, so it returns null.
	 * Position 3 becomes 0 at B, which is B's header. Positions past the end also return null.
	 */
	public Object[] resolveRow(int position) {
		for (Profile profile : groups) {
			if (position == 0) // Profile name header
				return new Object[] { profile, null };
			
			if (profile.locations.isEmpty() && position == 1)
				return null; // Not locations defined
			
			if (position <= profile.locations.size())
				return new Object[] { profile, profile.locations.get(position - 1) };
			
			position -= 1; // Profile name header
			if (profile.locations.isEmpty())
				position -= 1; // Not locations defined message
			else
				position -= profile.locations.size();
		}
		return null;
	}
}
