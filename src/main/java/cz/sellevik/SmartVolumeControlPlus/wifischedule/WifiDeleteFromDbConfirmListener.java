/*
 * Deletes a wifi item from the database once the user confirms, then updates whichever owner
 * started the delete. A controller drops the row at the stored position, an overview fragment
 * reloads, and a manager activity refreshes. A database failure shows a long toast instead.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

class WifiDeleteFromDbConfirmListener implements
	DialogInterface.OnClickListener
{
	private final Object owner;
	
	private final Context context;
	
	private final WiFiItem item;
	
	private final int position;
	
	final WifiDeleteFromDbListener parent;
	
	WifiDeleteFromDbConfirmListener(WifiDeleteFromDbListener parent, Object owner, Context context, WiFiItem item, int position)
	{
		this.parent = parent;
		this.owner = owner;
		this.context = context;
		this.item = item;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try
		{
			// An owner of any other type gets no deletion, because each branch makes its own
			// delete call.
			if(owner instanceof WifiItemsController)
			{
				ProfileDatabase.deleteWifiItem(context, item);
				((WifiItemsController)owner).removeItem(position);
			}
			else if(owner instanceof WifiOverviewListFragment)
			{
				ProfileDatabase.deleteWifiItem(context, item);
				((WifiOverviewListFragment)owner).reloadList();
			}
			else if(owner instanceof WifiManagerListActivity)
			{
				ProfileDatabase.deleteWifiItem(context, item);
				((WifiManagerListActivity)owner).refreshList();
			}
		}
		catch(SQLiteException e)
		{
			// The owner's list is left as it was, because the throw skips its refresh call.
			Toast toast = Toast.makeText(context, R.string.wifi_delete_error_msg,
					Toast.LENGTH_LONG);
			toast.show();
		}
	}	
}
