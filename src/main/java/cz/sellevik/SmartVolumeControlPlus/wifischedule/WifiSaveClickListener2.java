/*
 * Validates and saves edits to a wifi item's SSID and MAC address, then refreshes the owner and
 * closes the dialog. Invalid input leaves the dialog open with a short toast.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

/**
 * Click listener for wifi item edit dialog save button.
 */
class WifiSaveClickListener2 implements View.OnClickListener 
{
	private final EditText nameEdit;
	
	private final CustomEditText macEdit;
	
	private final boolean macMode;
	
	private final Context context;
	
	private final WiFiItem item;
	
	private final Object owner;
	
	private final Dialog dialog;

	WifiSaveClickListener2(EditText nameEdit, CustomEditText macEdit, boolean macMode,
			Context context, WiFiItem item, Object owner, Dialog dialog)
	{
		this.nameEdit = nameEdit;
		this.macEdit = macEdit;
		this.macMode = macMode;
		this.context = context;
		this.item = item;
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		
		String ssid = nameEdit.getText().toString();
		String mac = macEdit.getText().toString();
		
		// In MAC mode the address must be exactly 17 characters, the length of six hex pairs
		// joined by colons such as AA:BB:CC:DD:EE:FF. Outside MAC mode the SSID must be non-empty.
		if(macMode)
		{
			if(mac == null || mac.length() != 17)
			{
				Toast toast = Toast.makeText(context, R.string.wifi_mac_dialog_error,
						Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		}
		else if(ssid == null || ssid.length() < 1)
		{
			Toast toast = Toast.makeText(context, R.string.wifi_input_error,
					Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		// Outside MAC mode an empty MAC is allowed, but any other length than 17, say 14, is
		// rejected. In MAC mode this check always passes because of the one above.
		if(mac != null && mac.length() != 17 && mac.length() != 0)
		{
			Toast toast = Toast.makeText(context, R.string.wifi_mac_dialog_error,
					Toast.LENGTH_SHORT);
			toast.show();
		}
		else if(ProfileDatabase.wifiItemExists(context, ssid, mac))
		{
			Toast toast = Toast.makeText(context, R.string.wifi_input_error_exists,
					Toast.LENGTH_SHORT);
			toast.show();
		}
		else
		{
			// Fields are assigned to item only after both checks pass, so a refused save leaves it
			// unchanged.
			item.ssid = ssid;
			item.bssid = mac;
			ProfileDatabase.updateWifiItem(context, item);
			// The manager activity branch refreshes through a cast of the context, so the context
			// must be that activity.
			if(owner instanceof WifiManagerListActivity)
			{
				((WifiManagerListActivity)context).refreshList();
			}
			else if(owner instanceof WifiOverviewListFragment)
			{
				((WifiOverviewListFragment)owner).reloadList();
			}
			else if(owner instanceof WifiItemsController)
			{
				((WifiItemsController)owner).reload();
			}
			
			dialog.dismiss();
		}
	}
}
