package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

/**
 * Confirmation listener.
 */
class BTDeleteDbConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Three owner hops reach the BtItemListManager that holds the list and the context.
     */
    final BTDeleteDbClickListener owner;

    /**
     * Link to the item & profile with the one to delete.
     */
    private final BTItem item;

    /**
     * Position of the item in the list to edit.
     */
    private final int position;

    /**
     * Constructor of this class.
     *
     * @param owner Link to the parent.
     * @param item Link to the item & profile with the one to delete.
     * @param position Position of the item in the list to edit.
     */
    BTDeleteDbConfirmListener(BTDeleteDbClickListener owner, BTItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The database row is deleted first, and the list entry is removed only after that
        // succeeds, so a failed delete leaves the entry visible.
        try {
            ProfileDatabase.deleteBTItem(owner.owner.owner.context, item);
        } catch (SQLiteException ex) {
            //Show toast with an error message, do not delete item from the list
            Toast.makeText(owner.owner.owner.context, R.string.bt_delete_error_msg, Toast.LENGTH_LONG).show();
            return;
        }
        owner.owner.owner.removeItemAt(position);
    }
}
