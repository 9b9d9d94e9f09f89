/*
 * Closes the dialog given to the constructor whenever the view it is set on is clicked.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
	private final Dialog dialog;

	DialogDismissListener(Dialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
