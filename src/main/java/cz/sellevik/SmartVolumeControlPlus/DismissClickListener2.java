package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was built with. Nothing else happens on click.
 */
class DismissClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment f;

	private final Dialog dialog;

	DismissClickListener2(SpeedVolumeFragment f, Dialog dialog) {
		this.f = f;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
