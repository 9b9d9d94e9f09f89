/*
 * Carries out a confirmed remove-from-profile request, with the effect chosen by the owner's
 * runtime type.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.Context;
import android.content.DialogInterface;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

class WifiDeleteFromProfileConfirmListener implements
	DialogInterface.OnClickListener
{
	private final Object owner;
	
	private final int position;
	
	private final Context context;
	
	private final WiFiItem item;
	
	private final int profileIndex;
	
	final WifiDeleteFromProfileListener parent;

	WifiDeleteFromProfileConfirmListener(WifiDeleteFromProfileListener parent, Object owner,
			int position, Context context, WiFiItem item, int profileIndex)
	{
		this.parent = parent;
		this.owner = owner;
		this.position = position;
		this.context = context;
		this.item = item;
		this.profileIndex = profileIndex;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// A controller only loses its row at position, with no database call. The overview
		// fragment unlinks the item from the profile given by profileIndex. The manager activity
		// deletes the item from the database outright.
		if(owner instanceof WifiItemsController)
		{
			((WifiItemsController)owner).removeItem(position);
		}
		else if(owner instanceof WifiOverviewListFragment)
		{
			// Unlike the database-delete confirmation, no SQLiteException is caught here.
			ProfileDatabase.removeWifiItemFromProfile(context, item, profileIndex);
			((WifiOverviewListFragment)owner).reloadList();
		}
		else if(owner instanceof WifiManagerListActivity)
		{
			ProfileDatabase.deleteWifiItem(context, item);
			((WifiManagerListActivity)owner).refreshList();
		}
	}	
}
