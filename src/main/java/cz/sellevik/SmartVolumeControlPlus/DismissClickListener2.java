/*
 * Click handler that closes the dialog passed to its constructor whenever the view it is bound to
 * is clicked.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment fragment;

	private final Dialog dialog;

	DismissClickListener2(SpeedVolumeFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
