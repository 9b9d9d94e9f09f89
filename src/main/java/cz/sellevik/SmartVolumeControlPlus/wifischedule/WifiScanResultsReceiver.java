/*
 * Clears scanPending on its WifiScanTask when a scan-results broadcast arrives; any other action
 * leaves the flag alone, so only finished results end the task's wait.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Ends the scan task's wait once the scan results are available.
 */
class WifiScanResultsReceiver extends BroadcastReceiver {
    final WifiScanTask task;

    WifiScanResultsReceiver(WifiScanTask task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            this.task.scanPending = false;
        }
    }
}
