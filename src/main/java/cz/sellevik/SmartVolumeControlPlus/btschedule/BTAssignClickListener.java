package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.Profile;

class BTAssignClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Context context;
    private final Object target;
    private final Profile profile;
    private final BtItemListManager callback;

    BTAssignClickListener(Dialog dialog, Context context, Object obj, Profile profile, BtItemListManager btItemListManager) {
        this.dialog = dialog;
        this.context = context;
        this.target = obj;
        this.profile = profile;
        this.callback = btItemListManager;
    }

    @Override
    public void onClick(View view) {
        // Closed before the manual add dialog opens, so the two never stack.
        this.dialog.dismiss();
        // Target, profile and callback pass through unchanged, so the manual add dialog updates the
        // same screen.
        BTManagerListActivity.showManualAddDialog(this.context, this.target, this.profile, this.callback);
    }
}
