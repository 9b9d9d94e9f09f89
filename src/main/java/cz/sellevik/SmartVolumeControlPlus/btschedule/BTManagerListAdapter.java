/*
 * Backs the Bluetooth manager list with every stored device and an optional multi-select mode.
 * reload fills the items from the database and can restart the background discovery task over the
 * same list. It also resets the checked flags to one false per item. In selection mode each row
 * shows a checkbox whose state comes from that array.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;

public class BTManagerListAdapter extends BaseAdapter {
    /**
     * Parallel to items by index, so it must be recreated whenever items changes size, as reload
     * does.
     */
    private boolean[] checkedItems;
    private Context context;
    private Typeface lightFont;
    private int theme;
    private ArrayList items;
    private boolean selectionMode = false;

    public BTManagerListAdapter(Context context) {
        this.context = context;
        this.lightFont = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf");
        this.theme = ThemeUtils.getThemeId(this.context);
        reload(true);
    }

    public void reload(boolean z) {
        try {
            this.items = ProfileDatabase.getAllBTItems(this.context);
            if (z) {
                // Stops the earlier task, held in a static field of the activity, while the static
                // running flag is set. A new task then starts over the fresh list and this
                // adapter.
                if (BTManagerListActivity.discoveryTask != null && BTDiscoverTask.running) {
                    BTManagerListActivity.discoveryTask.stop();
                }
                new BTDiscoverTask(this.context, true, this.items, this).execute(new Void[0]);
            }
        } catch (SQLiteException e) {
            // A database error leaves an empty list, so getCount returns 0 rather than failing.
            this.items = new ArrayList();
        }
        this.checkedItems = new boolean[this.items.size()];
        for (int i = 0; i < this.checkedItems.length; i++) {
            this.checkedItems[i] = false;
        }
        this.selectionMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ((BTItem) this.items.get(i)).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BTItem btItem = (BTItem) this.items.get(i);
        if (view == null) {
            // Recycled rows are reused as they are; text, visibility and typeface are all set
            // again below, so nothing carries over from a previous device.
            view = LayoutInflater.from(this.context).inflate(R.layout.bt_manager_item_layout, null);
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.bt_manager_chbox);
        TextView textView = (TextView) view.findViewById(R.id.bt_manager_item_name);
        TextView textView2 = (TextView) view.findViewById(R.id.bt_manager_item_mac);
        textView.setTypeface(this.lightFont);
        textView2.setTypeface(this.lightFont);
        ThemeUtils.applyTheme(this.context, checkBox, this.theme);
        ThemeUtils.applyTheme(this.context, view, this.theme, true);
        if (this.selectionMode) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(this.checkedItems[i]);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        textView.setText(btItem.name);
        // A MAC of "-2" shows as two dashes; any other value, null included, goes to setText
        // unchanged.
        if (btItem.mac == null || !btItem.mac.equals("-2")) {
            textView2.setText(btItem.mac);
        } else {
            textView2.setText("--");
        }
        return view;
    }

    public void setSelectionMode(boolean z) {
        this.selectionMode = z;
        if (!this.selectionMode) {
            // Leaving selection mode clears every mark, so entering it again starts with nothing
            // checked.
            for (int i = 0; i < this.checkedItems.length; i++) {
                this.checkedItems[i] = false;
            }
        }
        notifyDataSetChanged();
    }

    public void toggleItem(int i) {
        if (this.selectionMode) {
            this.checkedItems[i] = !this.checkedItems[i];
            notifyDataSetChanged();
        }
    }

    public boolean[] getCheckedItems() {
        // Returns the live array itself, and null outside selection mode, so callers must check
        // for null.
        return this.selectionMode ? this.checkedItems : null;
    }

    public void setCheckedItems(boolean[] zArr) {
        // An array of any other length is ignored, for example one kept from before the list
        // reloaded with a different number of devices.
        if (this.selectionMode && zArr.length == this.items.size()) {
            this.checkedItems = zArr;
            notifyDataSetChanged();
        }
    }

    public ArrayList getItems() {
        return this.items;
    }
}
