/*
 * Handles the delete-from-profile button of the delete chooser dialog by closing that dialog and
 * asking for confirmation. OK passes owner, position, context, item and profileIndex on to a
 * WifiDeleteFromProfileConfirmListener.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class WifiDeleteFromProfileListener implements View.OnClickListener
{

	private final Dialog dialog;
	
	private final Context context;
	
	private final Object owner;
	
	private final int position;
	
	private final WiFiItem item;
	
	/**
	 * Identifies the profile the item is unlinked from when the owner is an overview fragment.
	 */
	private final int profileIndex;

	final WifiItemClickDialogListener parent;
	
	WifiDeleteFromProfileListener(WifiItemClickDialogListener parent, Dialog dialog,
			Context context, Object owner, int position, WiFiItem item,
			int profileIndex)
	{
		this.parent = parent;
		this.dialog = dialog;
		this.context = context;
		this.owner = owner;
		this.position = position;
		this.item = item;
		this.profileIndex = profileIndex;
	}

	@Override
	public void onClick(View v) 
	{
		// The chooser closes first, and the confirmation is built on the stored context rather
		// than on the dismissed dialog.
		dialog.dismiss();
       	 					
        new AlertDialog.Builder(context)
        .setTitle(R.string.wifi_delete_from_profile_label)
        .setMessage(R.string.wifi_delete_from_profile_prompt)
        .setPositiveButton(R.string.ok_label, new WifiDeleteFromProfileConfirmListener(this
        		, owner, position, context, item, profileIndex))
        .setNegativeButton(R.string.cancel_label, null)
        .show();
	}
}
