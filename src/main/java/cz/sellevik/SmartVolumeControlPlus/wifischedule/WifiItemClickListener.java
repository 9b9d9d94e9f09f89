/*
 * Acts on a network picked from the scan list, reading context, dialog, owner, profile and
 * listener from the WifiScanTask that set it up. A network already in the database by SSID and
 * BSSID is handled by owner type. The overview fragment links it to its profile unless it is
 * already there, the profiles fragment adds it to its controller, and any other owner gets an
 * already-exists toast. An unknown network is inserted for the manager activity, or linked to the
 * profile for either fragment.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.ProfilesFragment;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

class WifiItemClickListener implements AdapterView.OnItemClickListener
{
	final WifiScanTask task;
	private final WifiSearchAdapter adapter;

	WifiItemClickListener(WifiScanTask task, WifiSearchAdapter adapter)
	{
		this.task = task;
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
			WiFiItem clickedItem = (WiFiItem)this.adapter.getItem(position);
			if(ProfileDatabase.wifiItemExists(task.context, clickedItem.ssid, clickedItem.bssid))
			{
				if(task.owner instanceof WifiOverviewListFragment)
				{
					// The id returned by insertWifiItem becomes the item's networkId, which the
					// loop below compares with the profile's networks.
					clickedItem.networkId = ProfileDatabase
							.insertWifiItem(task.context, clickedItem);

					task.dialog.dismiss();
					
					boolean wifiExists = false;
					for(WiFiItem item : task.profile.wifiNetworks)
					{
						if(clickedItem.networkId == item.networkId)
						{
							wifiExists = true;
							break;
						}
					}
					
					if(!wifiExists)
					{
						// An enabled item that triggers the overlap warning is stored disabled
						// rather than rejected.
						if(clickedItem.enabled && WiFiItem.showOverlapWarning(task.context, task.profile, clickedItem, false))
						{
							clickedItem.enabled = false;
						}
							
						try
						{
							ProfileDatabase.addWifiItemToProfile(task.context, clickedItem,
								task.profile.profileId);
						}catch(SQLiteException e)
						{
							Toast toast = Toast.makeText(task.context, R.string.wifi_overview_save_error_msg,
									Toast.LENGTH_LONG);
							toast.show();
						}
					}
					else
					{
						StringBuilder msg = new StringBuilder();
						msg.append(task.context.getString(R.string.pref_profiles_wifi_already_in_list_pre_msg));
						msg.append(" ").append(clickedItem.ssid).append(" ");
						msg.append(task.context.getString(R.string.pref_profiles_wifi_already_in_list_post_msg));
						
						Toast toast = Toast.makeText(task.context, msg,
								Toast.LENGTH_LONG);
						toast.show();
						// Returning here leaves task.profile set and the list not reloaded; the
						// dialog has already been dismissed.
						return;
					}
					// Reached after a successful add or a caught save error, so the task's profile
					// is cleared in either case.
					task.profile = null;
				
					if(task.owner instanceof WifiOverviewListFragment)
					{
						(	(WifiOverviewListFragment)task.owner)
															.reloadList();
					}
				}
				else if(task.owner instanceof ProfilesFragment)
				{
					clickedItem.networkId = ProfileDatabase.insertWifiItem(task.context,
							clickedItem);
					task.dialog.dismiss();
					task.listener.addItem(clickedItem);
				}
				else
				{
					Toast toast = Toast.makeText(task.context, R.string.wifi_input_error_exists,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			else
			{
				if(task.owner instanceof WifiManagerListActivity)
				{
					// The item is inserted with no profile link. The refresh below casts
					// task.context, not the owner, so the context must be a
					// WifiManagerListActivity.
					ProfileDatabase.insertWifiItem(task.context, clickedItem);
					task.dialog.dismiss();
					((WifiManagerListActivity)task.context).refreshList();
				}
				else if(task.owner instanceof WifiOverviewListFragment)
				{
					task.dialog.dismiss();
					ProfileDatabase.addWifiItemToProfile(task.context, clickedItem,
							task.profile.profileId);
					((WifiOverviewListFragment)task.owner)
														.reloadList();
				}
				else if(task.owner instanceof ProfilesFragment)
				{
					task.dialog.dismiss();
					ProfileDatabase.addWifiItemToProfile(task.context, clickedItem,
							task.profile.profileId);
					task.listener.addItem(clickedItem);
				}
			}
		}
}
