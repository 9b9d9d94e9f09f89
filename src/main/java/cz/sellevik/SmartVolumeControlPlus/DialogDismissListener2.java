/*
 * Click handler whose only action is to dismiss the dialog it was given when it was constructed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
	final MainTabsActivity activity;
	private final Dialog dialog;

	DialogDismissListener2(MainTabsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
        dialog.dismiss();
	}
}
