/*
 * Broadcast receiver bound to one overview fragment. Every broadcast it receives, whatever the
 * intent, calls the fragment's applyStyle, and the receiver never registers itself.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiScanReceiver extends BroadcastReceiver {
    final WifiOverviewListFragment fragment;

    WifiScanReceiver(WifiOverviewListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        this.fragment.applyStyle();
    }
}
