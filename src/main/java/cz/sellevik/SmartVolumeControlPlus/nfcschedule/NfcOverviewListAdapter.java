/*
 * Backs the NFC overview list, which is rebuilt from ProfileDatabase.getProfiles on each reload.
 * No per-row structure is stored. getCount and getRowAt walk the profile list on every call, so
 * each position lookup is linear in the number of profiles. Item rows get an
 * NfcEnabledChangeListener that writes toggle changes back to the database, and the context field
 * is package-visible for that listener.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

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

import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Flattens profiles into one list. Each profile shows a header row followed by its NFC items,
 * taken from Profile.nfcItems. A profile with no items shows a placeholder row instead.
 */
@SuppressLint("DefaultLocale")
public class NfcOverviewListAdapter extends BaseAdapter {
    Context context;
    private ArrayList rows;
    private Typeface lightTypeface;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private int themeId;

    public NfcOverviewListAdapter(Context context) {
        this.context = context;
        this.regularTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Regular.ttf");
        this.lightTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf");
        this.boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Bold.ttf");
        this.themeId = ThemeUtils.getThemeId(this.context);
        reload();
    }

    /**
     * A SQLiteException leaves an empty profile list, so the view shows no rows instead of
     * failing.
     */
    public void reload() {
        try {
            this.rows = ProfileDatabase.getProfiles(this.context);
        } catch (SQLiteException ex) {
            this.rows = new ArrayList();
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        // Each profile adds one header plus either its item count or one placeholder. Profiles
        // with 2 and 0 items give 1+2 + 1+1 = 5 rows.
        int cnt = 0;
        Iterator it = this.rows.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Profile p = (Profile) it.next();
            cnt++;
            if (p.nfcItems.isEmpty()) {
                cnt++;
            } else {
                cnt += p.nfcItems.size();
            }
        }
        return cnt;
    }

    /**
     * Returns the NFC item for item rows, the Profile for headers, and Integer -1 for placeholders
     * and for positions past the end.
     */
    public Object getItem(int position) {
        Object[] row = getRowAt(position);
        if (row != null && row[1] != null) {
            return row[1];
        }
        if (row != null) {
            return row[0];
        }
        return Integer.valueOf(-1);
    }

    /**
     * Headers and placeholders have id -1, and item rows use the record id.
     */
    public long getItemId(int position) {
        Object[] row = getRowAt(position);
        if (row == null || row[1] == null) {
            return -1;
        }
        return ((NFCItem) row[1]).id;
    }

    /**
     * Placeholder rows, and positions past the last row, cannot be clicked or selected.
     */
    public boolean isEnabled(int position) {
        return getRowAt(position) != null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        Object[] row = getRowAt(position);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Each call inflates a layout for the row's kind. The placeholder text is upper-cased with
        // the default locale, the case the DefaultLocale lint suppression on the class covers.
        if (row == null) {
            rowView = inflater.inflate(R.layout.nfc_overview_profile_empty_layout, null);
            TextView emptyList = (TextView) rowView.findViewById(R.id.empty_list);
            emptyList.setTypeface(this.lightTypeface);
            emptyList.setText(emptyList.getText().toString().toUpperCase());
        } else if (row[1] == null) {
            rowView = inflater.inflate(R.layout.nfc_overview_profile_separator_layout, null);
            TextView tv = (TextView) rowView.findViewById(R.id.nfc_overview_profile_separator_text);
            tv.setText(((Profile) row[0]).profileName);
            tv.setTypeface(this.boldTypeface);
            ThemeUtils.applyTheme(this.context, rowView, this.themeId);
        } else {
            Profile p = (Profile) row[0];
            NFCItem item = (NFCItem) row[1];
            rowView = inflater.inflate(R.layout.nfc_overview_item_layout, null);
            TextView line1 = (TextView) rowView.findViewById(R.id.nfc_overview_item_text_line_1);
            TextView line2 = (TextView) rowView.findViewById(R.id.nfc_overview_item_text_line_2);
            TextView right = (TextView) rowView.findViewById(R.id.nfc_overview_item_text_line_right);
            ToggleButton toggle = (ToggleButton) rowView.findViewById(R.id.nfc_overview_item_toggle_btn);
            // The divider is hidden on the profile's last item. The test compares references, so
            // it relies on row[1] being the same object stored in nfcItems.
            if (p.nfcItems.get(p.nfcItems.size() - 1) == item) {
                rowView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            line1.setTypeface(this.lightTypeface);
            line2.setTypeface(this.lightTypeface);
            right.setTypeface(this.lightTypeface);
            toggle.setTypeface(this.regularTypeface);
            ThemeUtils.applyTheme(this.context, rowView.findViewById(R.id.root), this.themeId, true);
            ThemeUtils.applyTheme(this.context, toggle, this.themeId);
            if (item.name != null) {
                line1.setText(item.name);
            }
            line2.setText("ID: " + item.tagId);
            // The state is set before the listener is attached, so binding the row does not
            // trigger a database write.
            toggle.setChecked(item.enabled);
            toggle.setOnCheckedChangeListener(new NfcEnabledChangeListener(this, item, p));
        }
        return rowView;
    }

    /**
     * Maps a list position to {profile, null} for a profile header, {profile, item} for an
     * NFC item row, or null for the placeholder row of a profile without items.
     */
    public Object[] getRowAt(int position) {
        // For a profile with n items, relative positions 0 to n are its header and items. A
        // profile with no items takes 0 and 1. Otherwise the consumed count is subtracted and the
        // next profile is tried. With profiles A (2 items) and B (none), position 4 becomes 1
        // after A and hits B's placeholder, so it returns null. Position 3 becomes 0 and returns
        // B's header.
        int skip = 0;
        int i = position;
        for (Object aRow : this.rows) {
            Profile p = (Profile) aRow;
            if (i == 0) {
                return new Object[]{p, null};
            }
            if (!p.nfcItems.isEmpty() || i != 1) {
                if (i <= p.nfcItems.size()) {
                    return new Object[]{p, p.nfcItems.get(i - 1)};
                }
                if (p.nfcItems.isEmpty()) {
                    skip = 2;
                } else {
                    skip = p.nfcItems.size() + 1;
                }
                i -= skip;
            } else {
                return null;
            }
        }
        // Positions beyond the last row also map to null.
        return null;
    }
}
