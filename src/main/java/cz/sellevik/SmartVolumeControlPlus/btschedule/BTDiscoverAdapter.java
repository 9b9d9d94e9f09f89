/*
 * BTDiscoverBroadcastReceiver builds a new adapter from cachedItems each time a device is found
 * and sets it on the dialog's list. The adapter copies the list when constructed, so each instance
 * stays fixed while cachedItems grows. Rows reuse the manager item layout with its checkbox
 * hidden.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;

import java.util.ArrayList;

/**
 * Rows of the "available" dialog: the devices found by the running discovery, name and address.
 */
public class BTDiscoverAdapter extends BaseAdapter {

    /**
     * Devices found by the running discovery. BTDiscoverTask clears it when a new one starts.
     */
    public static ArrayList<BTItem> cachedItems = null;

    private final Context context;

    /**
     * A copy, so a position still finds the row the user saw while more devices are found.
     */
    private final ArrayList<BTItem> items;

    BTDiscoverAdapter(Context context, ArrayList<BTItem> items) {
        this.context = context;
        this.items = new ArrayList<BTItem>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BTItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, which stay valid because the copied list never changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Recycled views skip inflation; every field is set again below, so no earlier row's
            // text remains.
            view = LayoutInflater.from(context).inflate(R.layout.bt_manager_item_layout, null);
        }
        BTItem item = items.get(position);
        // Hidden on every call, recycled view or not, since this list only picks a device.
        view.findViewById(R.id.bt_manager_chbox).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.bt_manager_item_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.bt_manager_item_mac)).setText(item.mac);
        return view;
    }
}
