/*
 * Turns a click into reopening the manual entry dialog. The current dialog is dismissed first,
 * then the same target, profile and controller this listener was built with go unchanged to
 * WifiManagerListActivity.showManualAddDialog.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.Profile;

class WifiEditClickListener implements View.OnClickListener {

	private final Dialog dialog;
	private final Context context;
	private final Object target;
	private final Profile profile;
	private final WifiItemsController controller;
	
	WifiEditClickListener(Dialog dialog, Context context, Object target, Profile profile, WifiItemsController controller) {
		
		this.dialog = dialog;
		this.context = context;
		this.target = target;
		this.profile = profile;
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		WifiManagerListActivity.showManualAddDialog(this.context, target, profile, controller);
	}
}
