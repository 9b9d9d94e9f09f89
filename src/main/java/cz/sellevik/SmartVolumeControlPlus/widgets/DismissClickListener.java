/*
 * Click handler that dismisses the last-to-blacklist activity's dialog, which then runs any
 * dismiss listener registered on it.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final WidgetLastToBlacklistDialogActivity activity;

	DismissClickListener(WidgetLastToBlacklistDialogActivity activity) {
		this.activity = activity;
	}

    public void onClick(View v) {
		this.activity.dialog.dismiss();
	}
}
