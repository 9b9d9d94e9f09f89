/*
 * Click handler for the cancel button of the add dialog. It only dismisses the dialog, so any
 * entered values are not saved.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class CancelAddListener implements View.OnClickListener {
	final TimersWeekListFragment fragment;
	private final Dialog dialog;

	CancelAddListener(TimersWeekListFragment frag, final Dialog dlg) {
		this.fragment = frag;
		this.dialog = dlg;
	}

	@Override
	public void onClick(View argument0) {
		dialog.dismiss();
	}
}
