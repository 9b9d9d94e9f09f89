/*
 * Receives broadcasts for HeadphonesUnplugService and hands each one, with its context, to a
 * VolumeRestoreRunnable on a new thread, so onReceive returns at once.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnplugReceiver extends BroadcastReceiver {
	final HeadphonesUnplugService	service;

	UnplugReceiver(HeadphonesUnplugService serviceRef) {
		service = serviceRef;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(new VolumeRestoreRunnable(this, intent, context)).start();
	}

}
