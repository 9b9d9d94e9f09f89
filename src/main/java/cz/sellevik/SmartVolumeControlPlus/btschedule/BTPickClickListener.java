/*
 * Closes the dialog and starts the Bluetooth manager list activity with the action_pick extra set
 * to true. The result comes back to whichever fragment started it.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.MainTabsActivity;
import cz.sellevik.SmartVolumeControlPlus.ProfilesFragment;

class BTPickClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Context context;
    private final Object target;

    BTPickClickListener(Dialog dialog, Context context, Object obj) {
        this.dialog = dialog;
        this.context = context;
        this.target = obj;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        MainTabsActivity.finishOnLeave = false;
        Intent intent = new Intent(this.context, BTManagerListActivity.class);
        intent.putExtra("action_pick", true);
        // That fragment's onActivityResult must match request code 53421. A target of any other
        // type starts nothing, though the dialog is already dismissed.
        if (this.target instanceof BTOverviewListFragment) {
            ((BTOverviewListFragment) this.target).startActivityForResult(intent, 53421);
        } else if (this.target instanceof ProfilesFragment) {
            ((ProfilesFragment) this.target).startActivityForResult(intent, 53421);
        }
    }
}
