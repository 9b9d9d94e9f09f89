/*
 * Applies a confirmed removal to whichever screen the untyped target is, and the three cases
 * change different things. A list manager only drops the row at index and never touches the
 * database. The overview fragment unlinks the device from one profile and reloads. The manager
 * activity deletes the device row itself and reloads.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.Context;
import android.content.DialogInterface;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

class BTItemDeleteListener implements DialogInterface.OnClickListener {

    final BTItemDeleteDialogClickListener parent;
    private final Object target;
    private final int index;
    private final Context context;
    private final BTItem item;
    private final int position;

    BTItemDeleteListener(BTItemDeleteDialogClickListener btItemDeleteDialogClickListener, Object obj, int i, Context context, BTItem btItem, int i2) {
        this.parent = btItemDeleteDialogClickListener;
        this.target = obj;
        this.index = i;
        this.context = context;
        this.item = btItem;
        this.position = i2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.target instanceof BtItemListManager) {
            ((BtItemListManager) this.target).removeItemAt(this.index);
        } else if (this.target instanceof BTOverviewListFragment) {
            // Here position goes to the database call, while index is used only by the list
            // manager branch.
            ProfileDatabase.removeBTFromProfile(this.context, this.item, this.position);
            ((BTOverviewListFragment) this.target).refreshList();
        } else if (this.target instanceof BTManagerListActivity) {
            ProfileDatabase.deleteBTItem(this.context, this.item);
            ((BTManagerListActivity) this.target).refreshList();
        }
    }
}
