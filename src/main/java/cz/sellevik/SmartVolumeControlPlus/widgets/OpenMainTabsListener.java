/*
 * Click handler in the volume dialog that opens MainTabsActivity and then dismisses the dialog.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;

class OpenMainTabsListener implements View.OnClickListener {
	final WidgetVolumeDialogActivity activity;

    OpenMainTabsListener(WidgetVolumeDialogActivity activity) {
		this.activity = activity;
	}

    public void onClick(View v) {
		Intent intent = new Intent(this.activity, MainTabsActivity.class);
		// The "tab:1" URI is passed through unchanged as intent data for MainTabsActivity to read.
		intent.setData(Uri.parse("tab:1"));
		this.activity.startActivity(intent);
		// Dismissed only after startActivity, so the launch is issued before the dialog closes.
		this.activity.dialog.dismiss();
	}
}
