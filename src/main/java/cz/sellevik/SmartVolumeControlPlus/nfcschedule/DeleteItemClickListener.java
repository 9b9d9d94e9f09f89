/*
 * Final step of removing one NFC item: it deletes the item from the profile database, then removes
 * the row at the stored position from the list.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;

class DeleteItemClickListener implements DialogInterface.OnClickListener {
    final DeleteConfirmClickListener owner;
    private final NFCItem item;
    private final int position;

    DeleteItemClickListener(DeleteConfirmClickListener owner, NFCItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface d, int which) {

        try {
            // The context is reached through DeleteConfirmClickListener, then its
            // NfcItemRemoveClickListener, then that listener's owner.
            ProfileDatabase.deleteNfcItem(owner.owner.owner.context, item);
        }
        catch (SQLiteException e) {
            Toast.makeText(owner.owner.owner.context, R.string.nfc_delete_error_msg, Toast.LENGTH_LONG).show();
            return;
        }

        owner.owner.owner.removeItem(position);
    }
}
