/*
 * Runs a wifi scan on a background thread and hands the results to a list view or to the database.
 * The background step turns wifi on if needed, registers WifiScanResultsReceiver, starts a scan
 * and polls scanPending. With a WifiManagerAdapter owner it stores configured networks missing
 * from existingItems. Otherwise it collects configured networks or scan results into scanResults.
 * onScanDone then restores the wifi state and either reloads the adapter or installs a
 * WifiSearchAdapter and click listener on the list view.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

import java.util.ArrayList;
import java.util.List;

public class WifiScanTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * Static, so each new task replaces the list for every instance; onScanDone hands it to
	 * WifiSearchAdapter through its static field.
	 */
	private static ArrayList<WiFiItem> scanResults;
	
	private IntentFilter wifiIntentFilter;
	
	BroadcastReceiver wifiReceiver;
	private boolean wifiWasEnabled = false;
	private boolean hasNewNetworks = false;
	/**
	 * Set true just before startScan. The wait loop ends when it is cleared, or after about ten
	 * seconds.
	 */
	boolean scanPending = false;
	
	Context context;
	
	private ListView listView;
	
	private boolean showConfiguredOnly;
	
	Dialog dialog;
	
	Object owner;
	
	Profile profile;
	
	WifiItemsController listener;
	
	private ArrayList<WiFiItem> existingItems;
	
	protected void onPostExecute(Void result) {
		onScanDone(result);
	}
	
	protected Void doInBackground(Void... params) {

		return scanWifi(params);
	}

	/**
	 * Used for picking a network into a list view. existingItems stays null here, so the owner
	 * must not be a WifiManagerAdapter.
	 */
	public WifiScanTask(Context context, ListView listView, boolean showConfiguredOnly, Dialog dialog, Object owner, Profile profile, WifiItemsController listener)
	{
		this.context = context;
		this.listView = listView;
		this.showConfiguredOnly = showConfiguredOnly;
		this.dialog = dialog;
		this.owner = owner;
		this.profile = profile;
		this.listener = listener;
		scanResults = new ArrayList<WiFiItem>();
	}
	
	/**
	 * Used to import configured networks. listView stays null here, so the owner must be a
	 * WifiManagerAdapter for onScanDone to skip the list view.
	 */
	public WifiScanTask(Context context, ArrayList<WiFiItem> existingItems, Object owner)
	{
		this.context = context;
		this.owner = owner;
		this.existingItems = existingItems;

		scanResults = new ArrayList<WiFiItem>();
	}
	
	private void registerWifiReceiver()
	{
		wifiIntentFilter = new IntentFilter();
		wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiReceiver = new WifiScanResultsReceiver(this);
	}
	
	protected Void scanWifi(Void... params)
	{		
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		wifiWasEnabled = wifiManager.isWifiEnabled();
		
		if(!wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(true);

       	 	long wifiTimeout = 0;
       	 	// Waits in 100 ms steps while the state is ENABLING, for at most 51 rounds (0 to 5000
       	 	// inclusive), about 5.1 seconds, then sleeps one more second.
       	 	while(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING && wifiTimeout <= 5000)
       	 	{
       	 		wifiTimeout += 100;
       	 		try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
       	 	}
       	 	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// The receiver is registered before startScan so that a results broadcast arriving right
		// away is not missed.
		registerWifiReceiver();
		context.registerReceiver(wifiReceiver, wifiIntentFilter);	
		scanPending = true;
		wifiManager.startScan();
		int timeout = 0;
		try {
			// Polls every 200 ms for at most 50 rounds, about ten seconds. Results are read
			// afterwards whether or not the scan finished.
			while(scanPending && timeout < 10000)
			{
				timeout += 200;
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		context.unregisterReceiver(wifiReceiver);
		
		if(owner instanceof WifiManagerAdapter)
		{
			List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
			if(configs != null)
			{		
				for(WifiConfiguration config : configs)
				{
					WiFiItem item = new WiFiItem();
					if(config.SSID != null)
					{
						// Strips the double quotes that WifiConfiguration puts around text SSIDs.
						item.ssid = config.SSID.replaceAll("\"", "");
					}
					if(config.BSSID != null)
					{
						item.bssid = config.BSSID.replaceAll("\"", "");
					}
					
					boolean exists = false;
					// Matching is by SSID only. Each configured network whose SSID is absent from
					// existingItems is inserted, and hasNewNetworks records that at least one was.
					for(WiFiItem itemE : existingItems)
					{
						if(itemE.ssid.equals(item.ssid))
						{
							exists = true;
						}
					}
					
					if(!exists)
					{
						ProfileDatabase.insertWifiItem(context, item);
						hasNewNetworks = true;
					}
				}
			}
			
			return null;
		}
		
		if(showConfiguredOnly)
		{
			List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
			
			if(configs != null)
			{
				for(WifiConfiguration config : configs)
				{
					WiFiItem item = new WiFiItem();
					if(config.SSID != null)
					{
						item.ssid = config.SSID.replaceAll("\"", "");
					}
					if(config.BSSID != null)
					{
						item.bssid = config.BSSID.replaceAll("\"", "");
					}
					
					scanResults.add(item);
				}
			}
		}
		else
		{		
			List<ScanResult> results = wifiManager.getScanResults();
			
			if(results != null)
			{
				for(ScanResult result : results)
				{
					WiFiItem item = new WiFiItem();
					item.ssid = result.SSID;
					item.bssid = result.BSSID;
					// Signal strength, in dBm, is kept in sortOrder.
					item.sortOrder = result.level;
	
					scanResults.add(item);
				}
			}
		}

		return null;
	}
	
	protected void onScanDone(Void result)
	{	
		if(WifiManagerListActivity.progressLayout != null)
		{
			WifiManagerListActivity.progressLayout.setVisibility(View.GONE);
		}
		
		// Wifi is switched back off only if it was off before this task turned it on.
		if(!wifiWasEnabled)
		{
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(false);
		}
		
		if(owner instanceof WifiManagerAdapter)
		{
			if(hasNewNetworks)
			{
				((WifiManagerAdapter) owner).reload(false);
			}
		}
		else
		{
			// Results reach the adapter through its static field before the adapter is created. It
			// is then attached with a click listener that reads its state back from this task.
			WifiSearchAdapter.results = scanResults;
			WifiSearchAdapter adapter = new WifiSearchAdapter(context);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new WifiItemClickListener(this, adapter));
			
			super.onPostExecute(result);
		}
	}
}
