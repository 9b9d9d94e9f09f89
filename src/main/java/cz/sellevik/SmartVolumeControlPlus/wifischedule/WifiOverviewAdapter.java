/*
 * Flattens all stored profiles and their Wi-Fi items into one list. Each profile adds a header
 * row, then one row per item, or a single placeholder row if it has none. getRow maps a flat
 * position back to a pair of profile and item: the item is null for a header, and the whole result
 * is null for a placeholder. getCount, getItem, getItemId, isEnabled and getView all work from
 * that mapping. Item rows carry a toggle wired to WifiItemToggleListener, which reads the
 * package-visible context.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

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

public class WifiOverviewAdapter extends BaseAdapter {

    Context context;
    private ArrayList profiles;

    private Typeface regularTypeface;
    private Typeface lightTypeface;
    private Typeface boldTypeface;
    private int themeId;

    public WifiOverviewAdapter(Context context) {
        this.context = context;
        this.regularTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Regular.ttf");
        this.lightTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf");
        this.boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Bold.ttf");
        this.themeId = ThemeUtils.getThemeId(this.context);

        this.reload();
    }

    public void reload() {
        try {
            this.profiles = ProfileDatabase.getProfiles(this.context);
        } catch (SQLiteException sqle) {
            // A read failure leaves no profiles, so getCount returns zero.
            this.profiles = new ArrayList();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: one profile with 2 items and one with none give (1 + 2) + (1 + 1) = 5 rows.
        int count = 0;
        for(Profile profile : (ArrayList<Profile>)this.profiles) {
            count += 1;
            if(profile.wifiNetworks.isEmpty()) {
                count += 1;
            }
            else {
                count += profile.wifiNetworks.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object[] row = this.getRow(i);
        // Gives the item for an item row, the profile for a header, and a boxed -1 for a
        // placeholder.
        return row != null && row[1] != null ? row[1] : (row != null ? row[0] : -1);
    }

    @Override
    public long getItemId(int i) {
        Object[] row = this.getRow(i);
        // Headers and placeholders both report -1; item rows report the item's networkId.
        return row != null && row[1] != null ? ((WiFiItem)row[1]).networkId : -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only placeholder rows are disabled; header rows return a non-null pair and stay enabled.
        return this.getRow(position) != null;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Object[] row = this.getRow(position);
        LayoutInflater inflater = LayoutInflater.from(this.context);

        // The recycled view is never reused; each call inflates the layout its row kind needs, so
        // the three layouts cannot get mixed.
        if(row == null) {
            view = inflater.inflate(R.layout.wifi_overview_profile_empty_layout, null);
            TextView emptyView = (TextView)view.findViewById(R.id.empty_list);
            emptyView.setTypeface(this.lightTypeface);
            String text = emptyView.getText().toString();
            // The placeholder's layout text is shown in upper case.
            emptyView.setText(text.toUpperCase());
        }
        else if(row[1] == null) {
            view = inflater.inflate(R.layout.wifi_overview_profile_separator_layout, null);
            TextView title = (TextView)view.findViewById(R.id.wifi_overview_profile_separator_text);
            title.setText(((Profile)row[0]).profileName);
            title.setTypeface(this.boldTypeface);
            ThemeUtils.applyTheme(this.context, view, this.themeId);
        }
        else {
            Profile profile = (Profile)row[0];
            WiFiItem item = (WiFiItem)row[1];
            view = inflater.inflate(R.layout.wifi_overview_item_layout, null);

            TextView bssid = (TextView)view.findViewById(R.id.wifi_overview_item_text_line_1);
            TextView ssid = (TextView)view.findViewById(R.id.wifi_overview_item_text_line_2);
            ToggleButton toggle = (ToggleButton)view.findViewById(R.id.wifi_overview_item_toggle_btn);

            // The item is compared by identity with the profile's last network; the last row of
            // each profile hides its divider.
            if(profile.wifiNetworks.get(profile.wifiNetworks.size() - 1) == item) {
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            bssid.setTypeface(this.lightTypeface);
            ssid.setTypeface(this.lightTypeface);
            toggle.setTypeface(this.regularTypeface);

            ThemeUtils.applyTheme(this.context, view.findViewById(R.id.root), this.themeId, true);
            ThemeUtils.applyTheme(this.context, toggle, this.themeId);

            // The first text line gets the SSID and the second the BSSID, whatever their variable
            // names say; empty values show "--".
            if(item.ssid == null || item.ssid.equals("")) {
                bssid.setText("--");
            }
            else {
                bssid.setText(item.ssid);
            }
            // A BSSID that is null, empty or "-2" is shown as "--".
            if(item.bssid == null || item.bssid.equals("")) {
                ssid.setText("--");
            }
            else if(item.bssid.equals("-2")) {
                ssid.setText("--");
            }
            else {
                ssid.setText(item.bssid);
            }
            // The state is set before the listener is attached, so filling the row does not
            // trigger a save.
            toggle.setChecked(item.enabled);
            toggle.setOnCheckedChangeListener(new WifiItemToggleListener(this, item, toggle, profile));
        }

        return view;
    }

    /**
     * Walks the profiles and subtracts the rows each one uses. Index 0 is its header, 1 is its
     * placeholder when it has no items, and 1 to size are its items. For profiles A with 2 items
     * and B with none, position 3 becomes 0 after A and gives B's header, while position 4 becomes
     * 1 and gives B's placeholder, null.
     */
    public Object[] getRow(int index) {
        for(Profile profile : (ArrayList<Profile>)this.profiles) {
            if(index == 0) {
                return new Object[] { profile, null };
            }
            if(profile.wifiNetworks.isEmpty() && index == 1) {
                return null;
            }
            else if(index <= profile.wifiNetworks.size()) {
                return new Object[] { profile, profile.wifiNetworks.get(index - 1) };
            }
            else {
                index -= profile.wifiNetworks.isEmpty() ? 2 : profile.wifiNetworks.size() + 1;
            }
        }
        // A position past the end also returns null and is treated like a placeholder.
        return null;
    }
}
