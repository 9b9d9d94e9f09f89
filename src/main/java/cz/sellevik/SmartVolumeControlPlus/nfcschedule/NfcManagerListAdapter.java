/*
 * Lists every stored NFC record for the manager screen, with an optional multi-select mode.
 * Records come from ProfileDatabase.getAllNfcItems on each reload, and checkedStates is a parallel
 * array indexed by the same positions as items. Selection mode controls whether row checkboxes
 * show and whether toggleItem and setCheckedStates have any effect. Reload always leaves selection
 * mode off.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;

public class NfcManagerListAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    private Typeface lightTypeface;
    private Typeface boldTypeface;
    /**
     * Holds one flag per item. Its length must equal items.size(), or getView and toggleItem index
     * past its end.
     */
    private boolean[] checkedStates;
    private boolean selectionMode = false;
    private int themeId;

    public NfcManagerListAdapter(Context context) {
        this.context = context;
        this.lightTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf");
        this.boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Bold.ttf");
        this.themeId = ThemeUtils.getThemeId(this.context);
        reload(true);
    }

    /**
     * Reloads from the database and falls back to an empty list on SQLiteException. The flag array
     * is rebuilt at the new size and selection mode is turned off, so any earlier selection is
     * discarded.
     */
    public void reload(boolean resetCheckedState) {
        try {
            this.items = ProfileDatabase.getAllNfcItems(this.context);
        } catch (SQLiteException ex) {
            this.items = new ArrayList();
        }
        this.checkedStates = new boolean[this.items.size()];
        for (int i = 0; i < this.checkedStates.length; i++) {
            this.checkedStates[i] = false;
        }
        this.selectionMode = false;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return ((NFCItem) this.items.get(position)).id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NFCItem nfcItem = (NFCItem) this.items.get(position);
        View rowView = convertView;
        // Recycled rows are reused, so every view below is set on each call. This includes
        // checkbox visibility and an empty right-hand text when extraData is null.
        if (rowView == null) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.nfc_manager_item_layout, null);
        }
        CheckBox chckBox = (CheckBox) rowView.findViewById(R.id.nfc_manager_chbox);
        TextView line1 = (TextView) rowView.findViewById(R.id.nfc_manager_item_name);
        TextView line3 = (TextView) rowView.findViewById(R.id.nfc_manager_item_right);
        TextView line2 = (TextView) rowView.findViewById(R.id.nfc_manager_item_second_line);
        line1.setTypeface(this.lightTypeface);
        line2.setTypeface(this.lightTypeface);
        line3.setTypeface(this.lightTypeface);
        ThemeUtils.applyTheme(this.context, chckBox, this.themeId);
        ThemeUtils.applyTheme(this.context, rowView, this.themeId, true);
        // Outside selection mode the checkbox is hidden and its stored flag is not read.
        if (this.selectionMode) {
            chckBox.setVisibility(View.VISIBLE);
            chckBox.setChecked(this.checkedStates[position]);
        } else {
            chckBox.setVisibility(View.GONE);
        }
        line1.setText(nfcItem.name);
        line2.setText("ID:" + nfcItem.tagId);
        if (nfcItem.extraData != null) {
            line3.setText(nfcItem.extraData);
        } else {
            line3.setText("");
        }
        return rowView;
    }

    /**
     * Leaving selection mode clears all flags, while entering it keeps the current ones.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        if (!this.selectionMode) {
            for (int i = 0; i < this.checkedStates.length; i++) {
                this.checkedStates[i] = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Calls outside selection mode change nothing, and position must be below the item count.
     */
    public void toggleItem(int position) {
        if (this.selectionMode) {
            this.checkedStates[position] = !this.checkedStates[position];
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own array rather than a copy, or null outside selection mode.
     */
    public boolean[] getCheckedStates() {
        return this.selectionMode ? this.checkedStates : null;
    }

    /**
     * Adopts the caller's array by reference, but only in selection mode and only when its length
     * matches the item count; otherwise the call is dropped. A null array in selection mode throws
     * NullPointerException.
     */
    public void setCheckedStates(boolean[] checkedStates) {
        if (this.selectionMode && checkedStates.length == this.items.size()) {
            this.checkedStates = checkedStates;
            notifyDataSetChanged();
        }
    }

    public ArrayList getItems() {
        return this.items;
    }
}
