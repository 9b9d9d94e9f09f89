/*
 * List adapter over every stored Wi-Fi item, with an optional multi-select mode. reload reads the
 * items from ProfileDatabase, can start a WifiScanTask given the freshly loaded list and this
 * adapter, and resets the selection. The checkedStates array is indexed like items and is rebuilt
 * on each reload, so its length starts equal to the item count. getView shows each item's name and
 * BSSID, plus a signal icon taken from the system's latest scan results when Wi-Fi is on.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiManagerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;

    private Typeface lightTypeface;
    private int themeId;

    private boolean selectionMode = false;
    /**
     * One flag per item position; the adapter changes or reports it only while selectionMode is
     * true.
     */
    private boolean[] checkedStates;

    public WifiManagerAdapter(Context context) {
        this.context = context;
        this.lightTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Light.ttf");
        this.themeId = ThemeUtils.getThemeId(this.context);
        this.reload(true);
    }

    public void reload(boolean scan) {
        try {
            this.items = ProfileDatabase.getAllWifiItems(this.context);
            if (scan) {
                // The scan task is given the list instance just loaded, together with this
                // adapter.
                new WifiScanTask(this.context, this.items, this).execute();
            }
        }
        catch (SQLiteException e) {
            // A read failure leaves an empty list, so the adapter shows no rows and the selection
            // array has length zero.
            this.items = new ArrayList();
        }

        this.checkedStates = new boolean[this.items.size()];
        for (int i = 0; i < this.checkedStates.length; i++) {
            this.checkedStates[i] = false;
        }

        // Every reload leaves selection mode, so a caller has to switch it on again.
        this.selectionMode = false;
        this.notifyDataSetChanged();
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
        // The row id is the item's networkId, so two items with the same networkId share an id.
        return ((WiFiItem)this.items.get(i)).networkId;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WiFiItem item = (WiFiItem)this.items.get(i);

        if(view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.wifi_manager_item_layout, null);
        }

        CheckBox cbox = (CheckBox)view.findViewById(R.id.wifi_manager_chbox);
        TextView name = (TextView)view.findViewById(R.id.wifi_manager_item_name);
        TextView mac = (TextView)view.findViewById(R.id.wifi_manager_item_mac);
        ImageView signal = (ImageView) view.findViewById(R.id.signalImage);

        WifiManager wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // Cleared first so a recycled row view does not keep the previous item's icon when no scan
        // result matches.
        signal.setImageDrawable(null);
        if(wm.isWifiEnabled()) {
            List<ScanResult> results = wm.getScanResults();
            if(results != null) {
                for(ScanResult result : results) {
                    // Matches on SSID alone, and the first equal result wins; calculateSignalLevel
                    // with 4 gives a level from 0 to 3 for the themed icon.
                    if(result.SSID.equals(item.ssid)) {
                        signal.setImageResource(ThemeUtils.getSignalIcon(this.context, WifiManager.calculateSignalLevel(result.level, 4)));
                        break;
                    }
                }
            }
        }

        name.setTypeface(this.lightTypeface);
        mac.setTypeface(this.lightTypeface);

        ThemeUtils.applyTheme(this.context, cbox, this.themeId);
        ThemeUtils.applyTheme(this.context, view, this.themeId, true);

        if(this.selectionMode) {
            cbox.setVisibility(View.VISIBLE);
            // Row i reads flag i, which relies on checkedStates having been sized to the current
            // items.
            cbox.setChecked(this.checkedStates[i]);
        }
        else {
            cbox.setVisibility(View.GONE);
        }

        name.setText(item.ssid);
        // A null BSSID is passed to setText as null, and only "-2" is replaced by "--".
        if(item.bssid == null || !item.bssid.equals("-2")) {
            mac.setText(item.bssid);
        }
        else {
            mac.setText("--");
        }

        return view;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode clears every flag, so switching back on starts with nothing
        // checked.
        if(!this.selectionMode) {
            for(int i = 0; i < this.checkedStates.length; i++) {
                this.checkedStates[i] = false;
            }
        }
        this.notifyDataSetChanged();
    }

    public void toggleSelection(int index) {
        if(this.selectionMode) {
            // Ignored outside selection mode; index must lie within the array.
            this.checkedStates[index] = !this.checkedStates[index];
            this.notifyDataSetChanged();
        }
    }

    public boolean[] getCheckedStates() {
        // Returns the adapter's own array, not a copy, so a caller's writes change the selection,
        // and returns null outside selection mode.
        return this.selectionMode ? this.checkedStates : null;
    }

    public void setCheckedStates(boolean[] checkedStates) {
        // Accepted only in selection mode and only when the length equals the item count; for
        // example, a 5-element array with 6 items is dropped. The array is kept by reference.
        if(this.selectionMode && checkedStates.length == this.items.size()) {
            this.checkedStates = checkedStates;
            this.notifyDataSetChanged();
        }
    }

    public ArrayList getItems() {
        // Returns the adapter's own list.
        return this.items;
    }
}
