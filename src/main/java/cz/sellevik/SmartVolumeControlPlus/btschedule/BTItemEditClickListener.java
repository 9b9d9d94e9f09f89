package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.Profile;

class BTItemEditClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Context context;
    private final Object target;
    private final Profile profile;
    private final BtItemListManager callback;

    BTItemEditClickListener(Dialog dialog, Context context, Object obj, Profile profile, BtItemListManager btItemListManager) {
        this.dialog = dialog;
        this.context = context;
        this.target = obj;
        this.profile = profile;
        this.callback = btItemListManager;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first so the discovery dialog does not stack over this one.
        this.dialog.dismiss();
        // Target, profile and callback are forwarded unchanged, so the discovery dialog reports back to
        // the screen that opened this one.
        BTManagerListActivity.showSystemAddDialog(this.context, false, this.target, this.profile, this.callback);
    }
}
