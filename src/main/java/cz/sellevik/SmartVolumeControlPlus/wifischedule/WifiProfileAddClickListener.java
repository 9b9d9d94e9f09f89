/*
 * Closes the current dialog and opens the system add dialog through
 * WifiManagerListActivity.showSystemAddDialog. It passes false plus the stored context, owner,
 * profile and controller unchanged.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.Profile;

class WifiProfileAddClickListener implements View.OnClickListener
{
	private final Dialog dialog;
	
	private final Context context;
	
	private final Object owner;
	
	private final Profile profile;
	
	private final WifiItemsController listener;

	WifiProfileAddClickListener(Dialog dialog, Context context, Object owner, Profile profile, WifiItemsController listener)
	{
		this.dialog = dialog;
		this.context = context;
		this.owner = owner;
		this.profile = profile;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// Dismissing first means only the add dialog stays on screen.
		dialog.dismiss();
		WifiManagerListActivity.showSystemAddDialog(context, false, owner, profile, listener);
	}
}
