/*
 * Dismisses its dialog and opens WifiManagerListActivity in pick mode through the action_pick
 * extra. The activity is started for a result through the target fragment, so the chosen network
 * comes back to that fragment's onActivityResult under request code 54321.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.ProfilesFragment;

class WifiPickClickListener implements View.OnClickListener {

	private final Dialog dialog;
	private final Context context;
	private final Object target;
	
	WifiPickClickListener(Dialog dialog, Context context, Object target) {
		
		this.dialog = dialog;
		this.context = context;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// launch activity for getting result from wifi list
		MainTabsActivity.finishOnLeave = false;
		Intent intent = new Intent(context, WifiManagerListActivity.class);
		intent.putExtra("action_pick", true);

		// Only WifiOverviewListFragment and ProfilesFragment targets start anything; for any other
		// target the dialog closes and no activity is launched.
		if (target instanceof WifiOverviewListFragment) {
			((WifiOverviewListFragment) target).startActivityForResult(intent, 54321);
		} else if (target instanceof ProfilesFragment) {
			((ProfilesFragment) target).startActivityForResult(intent, 54321);
		}
	}
}
