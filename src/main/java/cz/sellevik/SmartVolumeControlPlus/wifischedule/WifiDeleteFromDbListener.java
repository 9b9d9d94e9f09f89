/*
 * Handles the delete-from-database button of the delete chooser dialog. It closes that dialog and
 * opens an OK/Cancel confirmation. Its OK button is a WifiDeleteFromDbConfirmListener carrying the
 * same owner, context, item and position.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class WifiDeleteFromDbListener implements View.OnClickListener
{
	private final Dialog dialog;
	
	private final Context context;
	
	private final Object owner;
	
	private final WiFiItem item;
	
	private final int position;

	final WifiItemClickDialogListener parent;
	
	WifiDeleteFromDbListener(WifiItemClickDialogListener parent, Dialog dialog,
			Context context, Object owner, WiFiItem item, int position)
	{
		this.parent = parent;
		this.dialog = dialog;
		this.context = context;
		this.owner = owner;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) 
	{
		// The chooser is dismissed before the confirmation is shown, so pressing Cancel leaves
		// neither dialog open.
		dialog.dismiss();     	 
       	 					
        new AlertDialog.Builder(context)
        .setTitle(R.string.wifi_delete_from_db_label)
        .setMessage(R.string.wifi_delete_from_db_prompt)
        .setPositiveButton(R.string.ok_label, new WifiDeleteFromDbConfirmListener(this, owner,
        		context, item, position))
        .setNegativeButton(R.string.cancel_label, null)
        .show();
	}
}
