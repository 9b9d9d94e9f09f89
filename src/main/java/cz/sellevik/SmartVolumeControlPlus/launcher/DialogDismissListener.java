/*
 * Closes the given dialog and stores nothing, so the tutorial appears again the next time the
 * picker opens.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	
	final AppPickerListActivity activity;
	private final Dialog dialog;
	
	DialogDismissListener(AppPickerListActivity activity, Dialog dialog) { 
		this.activity = activity; 
		this.dialog  = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
