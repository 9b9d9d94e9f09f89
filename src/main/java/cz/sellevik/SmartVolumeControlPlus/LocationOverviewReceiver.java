/*
 * Broadcast receiver tied to one LocationOverviewListFragment. Each broadcast it receives,
 * whatever the intent carries, makes that fragment refresh its header through updateHeader.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the location overview fragment when a broadcast arrives.
 */
class LocationOverviewReceiver extends BroadcastReceiver {
	final LocationOverviewListFragment fragment;

	LocationOverviewReceiver(LocationOverviewListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.updateHeader();
	}
}
