/*
 * Click handler that flips the checked state of the check box it was built with, whatever view was
 * actually clicked.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.view.View;
import android.widget.CheckBox;

class BlacklistCheckToggleListener implements View.OnClickListener {
	final WidgetLastToBlacklistDialogActivity activity;
	private final CheckBox checkBox;

	BlacklistCheckToggleListener(WidgetLastToBlacklistDialogActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

    public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
	}
}
