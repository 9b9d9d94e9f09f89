/*
 * Adapter over the static results list, which every instance shares and other code assigns. The
 * list must be set before the list view asks for a count, because each method reads it directly.
 * Each row shows an item's SSID and BSSID plus a signal icon.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

import java.util.ArrayList;

public class WifiSearchAdapter extends BaseAdapter {

    private Context context;

    /**
     * Static, so replacing it changes what every WifiSearchAdapter shows; the adapter does not
     * announce the change itself.
     */
    public static ArrayList results;

    public WifiSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        return results.size();
    }

    @Override
    public Object getItem(int i) {

        return results.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The row id is the item's networkId.
        return ((WiFiItem)results.get(i)).networkId;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled views are reused because every row uses the same layout.
        if(view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.wifi_search_item_layout, null);
        }

        TextView ssid = (TextView)view.findViewById(R.id.wifi_item_ssid);
        TextView mac = (TextView) view.findViewById(R.id.wifi_item_mac);
        ImageView signalLevel = (ImageView) view.findViewById(R.id.signalImage);

        ssid.setText(((WiFiItem)results.get(position)).ssid);
        mac.setText(((WiFiItem)results.get(position)).bssid);
        // The item's sortOrder is used as the raw signal strength and reduced to one of four
        // levels, 0 to 3, to pick the themed icon.
        signalLevel.setImageResource(ThemeUtils.getSignalIcon(context, WifiManager.calculateSignalLevel(((WiFiItem)results.get(position)).sortOrder, 4)));

        return view;
    }
}
