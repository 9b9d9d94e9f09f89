/*
 * Opens NewsActivity from the dialog. The static MainTabsActivity.finishOnLeave flag is cleared
 * before the activity starts, and the dialog is dismissed only after startActivity has been
 * called.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class NewsClickListener implements View.OnClickListener {
	final MainTabsActivity activity;
	private final Dialog dialog;
	private final Context context;

	NewsClickListener(MainTabsActivity activity, Context context, Dialog dialog) {
		this.activity = activity;
		this.context = context;
		this.dialog = dialog;
	}

	public void onClick(View v) {
        MainTabsActivity.finishOnLeave = false;
        Intent intent = new Intent(context, NewsActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
	}
}
