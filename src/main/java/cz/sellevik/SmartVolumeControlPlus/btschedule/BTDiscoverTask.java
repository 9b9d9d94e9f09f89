package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

import java.util.ArrayList;
import java.util.Set;

/**
 * Task for discover nearby Bluetooth devices.
 */
public class BTDiscoverTask extends AsyncTask<Void, Void, Void> {

    /**
     * Simple indicator of the task state.
     */
    public static boolean running = false;

    /**
     * Bluetooth adapter
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Determines whether the adapter was enabled before.
     */
    private boolean adapterWasEnabled = false;

    /**
     * Actual context.
     */
    private Context context;

    /**
     * Callback interface.
     */
    private BTManagerListAdapter callback;

    /**
     * Indicates whether to find paired devices only.
     */
    private boolean pairedOnly = false;

    /**
     * Indicates whether we found something new.
     */
    private boolean foundNew = false;

    /**
     * Newly found paired items.
     */
    private ArrayList<BTItem> foundDevices;

    /**
     * Already known items.
     */
    private ArrayList<BTItem> knownItems;

    /**
     * Constructor of this class.
     *
     * @param context Actual context.
     * @param pairedOnly If true, discovering task will find only paired devices.
     * @param knownItems List of already known items.
     * @param callback Callback interface.
     */
    public BTDiscoverTask(Context context, boolean pairedOnly, ArrayList<BTItem> knownItems, BTManagerListAdapter callback) {
        this.context = context;
        this.callback = callback;
        this.pairedOnly = pairedOnly;
        this.knownItems = knownItems;
        BTDiscoverAdapter.cachedItems = null;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Static flag shared by all tasks; onDiscoveryDone resets it.
        running = true;
        //Check for nil adapter.
        if (bluetoothAdapter != null) {
            //Check if this adapter was enabled before
            adapterWasEnabled = bluetoothAdapter.isEnabled();
            //If it was not, enable it and wait up to 5 seconds
            if (!adapterWasEnabled) {
                // adapterWasEnabled stays false here, so onDiscoveryDone and stop() switch the
                // adapter off again.
                bluetoothAdapter.enable();
                long time = 0;
                // Polls every 100 ms and stops once time passes 5000, i.e. after 51 sleeps, about
                // 5.1 s. The task then goes on in whatever state the adapter has reached.
                while (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    //Stop waiting if the time exceeded all bounds
                    if (time > 5000) {
                        Log.e("pretahnuta", "doba");
                        break;
                    }
                    time += 100;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            //Determine what to do
            //Discover paired devices if set so by the caller.
            if (pairedOnly) {
                //Reset indicator
                foundNew = false;
                Log.e("SVC", "hledani parovanych");
                foundDevices = new ArrayList<BTItem>();
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice pairedDevice : pairedDevices) {
                    // isKnown stays true only when no item in knownItems has this address; only
                    // such devices are added.
                    boolean isKnown = true;
                    //Filter new from already known
                    for (BTItem utItem : knownItems) {
                        if (pairedDevice.getAddress().equals(utItem.mac)) isKnown = false;
                    }
                    if (isKnown) {
                        //There is new discovered item
                        foundNew = true;
                        Log.e("SVC", "nalezeno sparovane!");
                        BTItem newItem = new BTItem();
                        newItem.mac = pairedDevice.getAddress();
                        newItem.name = pairedDevice.getName();
                        // Each new paired device is stored in the database from the background
                        // thread and also collected in foundDevices.
                        ProfileDatabase.insertBTItem(context, newItem);
                        foundDevices.add(newItem);
                    }
                }
            } else {
                //Just try to discover devices nearby
                if (!bluetoothAdapter.isDiscovering()) {
                    Log.e("svc", "start hledani!");
                    bluetoothAdapter.startDiscovery();
                }
                //Wait
                int remainingTime = 12000;
                // Sleeps 500 ms per pass from 12000 down to 0 inclusive: 25 passes, about 12.5 s.
                // No results are read in this loop.
                while (remainingTime >= 0) {
                    remainingTime -= 500;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Actions on discover complete.
     *
     * @param aVoid Nothing.
     */
    protected void onDiscoveryDone(Void aVoid) {
        //Hide progress bar if visible
        if (BTManagerListActivity.progressLayout != null) BTManagerListActivity.progressLayout.setVisibility(View.GONE);
        //Reload the list if there was something new
        if (pairedOnly && foundNew) callback.reload(false);
        //Toggle bluetooth state if needed
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Switches the adapter off only when this task had to turn it on.
        if (!adapterWasEnabled && bluetoothAdapter != null) bluetoothAdapter.disable();
        running = false;
        BTDiscoverBroadcastReceiver.discovering = false;
        super.onPostExecute(aVoid);
    }

    /**
     * Stops discovering task (forcibly).
     */
    public void stop() {
        // AsyncTask skips onPostExecute after cancel, so stop() does the adapter, progress bar and
        // discovering-flag cleanup itself.
        if (!adapterWasEnabled && bluetoothAdapter != null) BluetoothAdapter.getDefaultAdapter().disable();
        if (BTManagerListActivity.progressLayout != null) BTManagerListActivity.progressLayout.setVisibility(View.GONE);
        BTDiscoverBroadcastReceiver.discovering = false;
        cancel(true);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Only paired mode collects new items in this task, so only that mode leads to a reload.
        onDiscoveryDone(aVoid);
    }
}
