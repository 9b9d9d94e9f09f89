/*
 * Closes the dialog it was given when the clicked view fires, and does nothing with that view.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	private final Dialog dialog;
	
	CancelClickListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
