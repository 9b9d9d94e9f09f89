/*
 * Broadcast receiver that refreshes the header of the fragment it was built with, whatever intent
 * arrives; the intent's contents are never read.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the week view's header (next and last timer) when a profile was switched.
 */
class ProfileChangedReceiver extends BroadcastReceiver {
	/**
	 * The fragment whose topView is refreshed on each broadcast.
	 */
	final TimersWeekListFragment fragment;

	ProfileChangedReceiver(TimersWeekListFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.topView.refresh();
	}
}
