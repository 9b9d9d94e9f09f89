/*
 * Handles the delete button of the wifi manager list. In batch mode it checks whether any row in
 * the activity's adapter is checked. If none is, it shows a short toast; otherwise it asks for
 * confirmation, and the OK button hands off to DeleteConfirmListener2.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;

class DeleteButtonListener implements View.OnClickListener
{
	final WifiManagerListActivity activity;

	DeleteButtonListener(WifiManagerListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Outside batch mode a click does nothing.
		if(activity.batchMode)
		{
			boolean stateExists = false;
			for(boolean state : activity.adapter.getCheckedStates())
			{
				if(state)
				{
					stateExists = true;
					break;
				}
			}
			
			if(!stateExists)
			{
				Toast toast = Toast.makeText(activity, R.string.wifi_manager_delete_no_selection_msg,
						Toast.LENGTH_SHORT);
				toast.show();
			}
			else
			{			
				new AlertDialog.Builder(activity)
				.setTitle(R.string.wifi_manager_delete_title)
				.setMessage(R.string.wifi_manager_delete_msg)
				.setPositiveButton(R.string.ok_label, new DeleteConfirmListener2(this))
				.setNegativeButton(R.string.cancel_label, null)
				.show();
			}
		}
	}
}
