/*
 * Flattens all profiles and their Bluetooth devices into one list. Each profile gives a header
 * row, followed by one placeholder row when it has no devices, or else one row per device.
 * getCount and getRow walk the profiles in the same order, so they agree on these positions.
 * getView picks the header, placeholder or device layout from what getRow returns, and device rows
 * get a toggle wired to BTItemToggleListener.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class BTOverviewAdapter extends BaseAdapter {
    private Typeface boldFont;
    /**
     * Package-visible because BTItemToggleListener reads it through its parent adapter.
     */
    Context context;
    private Typeface regularFont;
    private ArrayList profiles;
    private int theme;
    private Typeface lightFont;

    public BTOverviewAdapter(Context context) {
        this.context = context;
        this.regularFont = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Regular.ttf");
        this.lightFont = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf");
        this.boldFont = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Bold.ttf");
        this.theme = ThemeUtils.getThemeId(this.context);
        reload();
    }

    public void reload() {
        try {
            this.profiles = ProfileDatabase.getProfiles(this.context);
        } catch (SQLiteException e) {
            // On a database error the list is empty and getCount returns 0.
            this.profiles = new ArrayList();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For profile A with no devices and profile B with two, the count is 1+1 for A plus 1+2
        // for B, giving 5 rows.
        int i = 0;
        Iterator it = this.profiles.iterator();
        while (it.hasNext()) {
            Profile profile = (Profile) it.next();
            i++;
            if (profile.bluetoothDevices.isEmpty()) {
                i++;
            } else {
                i += profile.bluetoothDevices.size();
            }
        }
        return i;
    }

    @Override
    public Object getItem(int i) {
        Object[] row = getRow(i);
        // Returns the device for device rows, the profile for header rows, and the Integer -1 for
        // placeholder rows.
        return (row == null || row[1] == null) ? row != null ? row[0] : -1 : row[1];
    }

    @Override
    public long getItemId(int i) {
        Object[] row = getRow(i);
        return (row == null || row[1] == null) ? -1 : ((BTItem) row[1]).id;
    }

    @Override
    public boolean isEnabled(int i) {
        // Placeholder rows, where getRow returns null, cannot be clicked.
        return getRow(i) != null;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
	public View getView(int position, View convertView, ViewGroup parent) {
		Object[] row = getRow(position);
		View view;
		// convertView is not reused; each call inflates the layout that matches its row type.
		if (row == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bt_overview_profile_empty_layout, null);
			TextView emptyview = (TextView) view.findViewById(R.id.empty_list);
			emptyview.setTypeface(this.lightFont);
			String uppercase = emptyview.getText().toString().toUpperCase();
			emptyview.setText(uppercase);
		} else if (row[1] == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bt_overview_profile_separator_layout, null);
			TextView header = (TextView) view.findViewById(R.id.bt_overview_profile_separator_text);
			header.setText(((Profile) row[0]).profileName);
			header.setTypeface(this.boldFont);
			ThemeUtils.applyTheme(this.context, view, this.theme);
		} else {
			Profile profile = (Profile) row[0];
			BTItem bti = (BTItem) row[1];
			view = LayoutInflater.from(context).inflate(R.layout.bt_overview_item_layout, null);
			TextView tw1 = (TextView) view.findViewById(R.id.bt_overview_item_text_line_1);
			TextView tw2 = (TextView) view.findViewById(R.id.bt_overview_item_text_line_2);
			ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.bt_overview_item_toggle_btn);
			// Compared by reference, so the divider is hidden only under the profile's last device
			// object.
			if (profile.bluetoothDevices.get(profile.bluetoothDevices.size() - 1) == bti) {
				view.findViewById(R.id.divider).setVisibility(View.GONE);
			}
			tw1.setTypeface(this.lightFont);
			tw2.setTypeface(this.lightFont);
			toggleButton.setTypeface(this.regularFont);
			ThemeUtils.applyTheme(this.context, view.findViewById(R.id.root), this.theme, true);
			ThemeUtils.applyTheme(this.context, toggleButton, this.theme);
			tw1.setText(bti.name);
			if (bti.mac == null || bti.mac.equals("")) {
				tw2.setText("--");
			} else if (bti.mac.equals("-2")) {
				tw2.setText("--");
			} else {
				tw2.setText(bti.mac);
			}
			toggleButton.setChecked(bti.enabled);
			// A new listener is attached on each call and bound to this row's device and profile.
			toggleButton.setOnCheckedChangeListener(new BTItemToggleListener(this, bti, profile));
		}
		return view;
	}

    public Object[] getRow(int i) {
        Object[] objArr = null;
        Iterator it = this.profiles.iterator();
        int i2 = i;
        while (it.hasNext()) {
            Profile profile = (Profile) it.next();
            // i2 counts down through the profiles. Using the example above, position 3 skips A
            // (3-2 leaves 1), then in B the value 1 is within its two devices and picks device 0.
            // Position 1 stops on A's placeholder and returns null.
            if (i2 == 0) {
                objArr = new Object[2];
                objArr[0] = profile;
                break;
            } else if (profile.bluetoothDevices.isEmpty() && i2 == 1) {
                break;
            } else if (i2 <= profile.bluetoothDevices.size()) {
                Object[] objArr2 = new Object[2];
                objArr2[0] = profile;
                objArr2[1] = profile.bluetoothDevices.get(i2 - 1);
                objArr = objArr2;
                break;
            } else {
                // A profile without devices takes two rows, header plus placeholder; one with n
                // devices takes n+1.
                i2 = profile.bluetoothDevices.isEmpty() ? i2 - 2 : i2 - (profile.bluetoothDevices.size() + 1);
            }
        }
        return objArr;
    }
}
