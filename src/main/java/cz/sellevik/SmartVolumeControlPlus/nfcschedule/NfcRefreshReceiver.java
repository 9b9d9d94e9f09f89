/*
 * Broadcast receiver that reloads the given overview fragment's list on every broadcast it gets,
 * ignoring the intent's action and extras.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NfcRefreshReceiver extends BroadcastReceiver {
    final NFCOverviewListFragment fragment;

    NfcRefreshReceiver(NFCOverviewListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.refreshList();
    }
}
