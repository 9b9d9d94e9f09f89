/*
 * Runs when the user confirms deleting a Bluetooth device. The database row is deleted first, then
 * the screen held in the untyped target is updated: a list manager drops one row, and an overview
 * or manager list reloads. A database error shows a toast instead.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;

class BTItemDeleteConfirmListener implements DialogInterface.OnClickListener {

    final BTItemDeleteDialogListener parent;
    private final Object target;
    private final Context context;
    private final BTItem item;
    private final int position;

    BTItemDeleteConfirmListener(BTItemDeleteDialogListener btItemDeleteDialogListener, Object obj, Context context, BTItem btItem, int i) {
        this.parent = btItemDeleteDialogListener;
        this.target = obj;
        this.context = context;
        this.item = btItem;
        this.position = i;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Each branch deletes before touching the view, so when deleteBTItem throws, the UI update
        // is skipped and the list still shows the item. A target of any other type leaves the
        // database untouched.
        try {
            if (this.target instanceof BtItemListManager) {
                ProfileDatabase.deleteBTItem(this.context, this.item);
                ((BtItemListManager) this.target).removeItemAt(this.position);
            } else if (this.target instanceof BTOverviewListFragment) {
                ProfileDatabase.deleteBTItem(this.context, this.item);
                ((BTOverviewListFragment) this.target).refreshList();
            } else if (this.target instanceof BTManagerListActivity) {
                ProfileDatabase.deleteBTItem(this.context, this.item);
                ((BTManagerListActivity) this.target).refreshList();
            }
        } catch (SQLiteException e) {
            Toast.makeText(this.context, R.string.bt_delete_error_msg, Toast.LENGTH_LONG).show();
        }
    }
}
