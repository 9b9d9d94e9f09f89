/*
 * Sends the user from a dialog to NFCReaderWriterActivity, launched through the static
 * NFCManagerListActivity.pendingCaller so the result returns to that caller. Each caller type uses
 * its own request code: 7894 for the manager activity, 8894 for the overview fragment and 9894 for
 * ProfilesFragment.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.ProfilesFragment;

class NfcWriteClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;

    NfcWriteClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The flag is cleared before leaving, as in NfcPickClickListener. If pendingCaller matches
        // none of the three types, nothing starts, even though the dialog is already closed.
        MainTabsActivity.finishOnLeave = false;
        Intent i = new Intent(this.context, NFCReaderWriterActivity.class);
        if (NFCManagerListActivity.pendingCaller instanceof NFCManagerListActivity) {
            ((NFCManagerListActivity) NFCManagerListActivity.pendingCaller).startActivityForResult(i, 7894);
        } else if (NFCManagerListActivity.pendingCaller instanceof NFCOverviewListFragment) {
            ((NFCOverviewListFragment) NFCManagerListActivity.pendingCaller).startActivityForResult(i, 8894);
        } else if (NFCManagerListActivity.pendingCaller instanceof ProfilesFragment) {
            ((ProfilesFragment) NFCManagerListActivity.pendingCaller).startActivityForResult(i, 9894);
        }
    }
}
