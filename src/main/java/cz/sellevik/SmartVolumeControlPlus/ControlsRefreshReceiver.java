/*
 * Resynchronises the controls fragment on any broadcast it receives. The intent's action and
 * extras are ignored, so every delivery calls syncControls.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ControlsRefreshReceiver extends BroadcastReceiver {

    final ControlsFragment fragment;

    ControlsRefreshReceiver(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        fragment.syncControls();
    }
}
