/*
 * Sends the user from a dialog to NFCManagerListActivity in pick mode, marked by the boolean extra
 * action_pick. The activity is started through the static NFCManagerListActivity.pendingCaller, so
 * the result comes back to that fragment's onActivityResult with request code 7894. pendingCaller
 * must therefore be set before the click.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.ProfilesFragment;

class NfcPickClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;

    NfcPickClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        MainTabsActivity.finishOnLeave = false;
        Intent i = new Intent(this.context, NFCManagerListActivity.class);
        i.putExtra("action_pick", true);
        // With a null pendingCaller or one of any other type, nothing starts, though the dialog is
        // already closed and finishOnLeave is already cleared.
        if (NFCManagerListActivity.pendingCaller instanceof NFCOverviewListFragment) {
            ((NFCOverviewListFragment) NFCManagerListActivity.pendingCaller).startActivityForResult(i, 7894);
        } else if (NFCManagerListActivity.pendingCaller instanceof ProfilesFragment) {
            ((ProfilesFragment) NFCManagerListActivity.pendingCaller).startActivityForResult(i, 7894);
        }
    }
}
