/*
 * register keeps at most one live receiver: it unregisters the previous one, sets discovering and
 * registers a new instance on the application context for found-device and discovery-finished
 * broadcasts. Each found device is added once, by address, to the shared cachedItems, after which
 * the dialog's list gets a new adapter snapshot and a click listener bound to it. The static flags
 * are shared with BTDiscoverTask, which stops collection and decides whether the receiver removes
 * itself at the end of discovery.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Collects the devices a running discovery finds (BluetoothDevice.ACTION_FOUND) in
 * BTDiscoverAdapter.cachedItems and shows them in the list of the "available" dialog
 * (BTManagerListActivity.btListView). A tap on a row is handled by BTListItemClickListener.
 */
public class BTDiscoverBroadcastReceiver extends BroadcastReceiver {

    /**
     * True while found devices are collected. BTDiscoverTask clears it when its wait ends or it is
     * stopped, so devices reported later are ignored.
     */
    public static boolean discovering = false;

    /**
     * When set, the receiver unregisters itself once the adapter reports the discovery finished.
     */
    public static boolean unregisterOnFinish = false;

    /**
     * The receiver of the running discovery; a new discovery replaces it.
     */
    private static BTDiscoverBroadcastReceiver current = null;

    /**
     * Context of the dialog, used for the rows and the click listener.
     */
    private final Context context;

    BTDiscoverBroadcastReceiver(Context context) {
        this.context = context;
    }

    /**
     * Registers a receiver for one discovery run of the "available" dialog.
     */
    static void register(Context context) {
        // Registered on the application context so it outlives the dialog; unregistering must use
        // the same context, as onReceive does too.
        Context appContext = context.getApplicationContext();
        // Unregistering the previous receiver first leaves only one receiver updating the list.
        if (current != null) {
            appContext.unregisterReceiver(current);
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        discovering = true;
        // The instance keeps the caller's context, not the application one, for inflating rows and
        // building the listener.
        current = new BTDiscoverBroadcastReceiver(context);
        appContext.registerReceiver(current, filter);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Devices reported after discovering was cleared are dropped, so a stopped run adds
            // nothing.
            if (!discovering || device == null) {
                return;
            }
            // Created with the first found device when nothing has created it yet.
            if (BTDiscoverAdapter.cachedItems == null) {
                BTDiscoverAdapter.cachedItems = new ArrayList<BTItem>();
            }
            // A device is listed once, however often it is reported.
            for (BTItem known : BTDiscoverAdapter.cachedItems) {
                // Both addresses come from getAddress, so an exact comparison is enough.
                if (device.getAddress().equals(known.mac)) {
                    return;
                }
            }
            BTItem item = new BTItem();
            // A device that gives no name is listed under its address.
            item.name = device.getName() != null ? device.getName() : device.getAddress();
            item.mac = device.getAddress();
            BTDiscoverAdapter.cachedItems.add(item);

            // The list view is a static field of BTManagerListActivity; while it is null the
            // device is only cached and shows up when a later device rebuilds the adapter.
            if (BTManagerListActivity.btListView != null) {
                // A new adapter each time because the adapter copies the list; the listener gets
                // this same adapter, so a tapped position maps to the row on screen.
                BTDiscoverAdapter adapter = new BTDiscoverAdapter(context, BTDiscoverAdapter.cachedItems);
                BTManagerListActivity.btListView.setAdapter(adapter);
                BTManagerListActivity.btListView.setOnItemClickListener(new BTListItemClickListener(this, adapter, context));
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && unregisterOnFinish) {
            // Clears current only when it still points here, so a newer receiver registered since
            // is left in place.
            if (current == this) {
                current = null;
            }
            // Reached only while unregisterOnFinish is set; otherwise the receiver stays
            // registered until the next register call replaces it.
            c.getApplicationContext().unregisterReceiver(this);
        }
    }
}
