/*
 * Refreshes the overview fragment's labels on every broadcast it receives, whatever the intent's
 * action or extras; the fragment stays referenced for the receiver's lifetime.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BTOverviewReceiver extends BroadcastReceiver {

    final BTOverviewListFragment fragment;

    BTOverviewReceiver(BTOverviewListFragment btOverviewListFragment) {
        this.fragment = btOverviewListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.refreshLabels();
    }
}
