/*
 * Click listener that closes the help activity it was built with by calling finish on it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
	final HelpActivity	activity;

	HelpCloseListener(HelpActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
