/*
 * Runs when the user confirms deleting an NFC item from the database. The owner's runtime type
 * picks the branch. Each known owner gets the record deleted and then its own list updated, either
 * by dropping one row or by reloading. A database failure shows a toast instead of changing the
 * list.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;

class NfcDeleteDbConfirmListener implements DialogInterface.OnClickListener {
    final NfcDeleteDbClickListener parent;
    private final Object owner;
    private final Context context;
    private final NFCItem item;
    private final int position;

    NfcDeleteDbConfirmListener(NfcDeleteDbClickListener parent, Object owner, Context context, NFCItem item, int position) {
        this.parent = parent;
        this.owner = owner;
        this.context = context;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete comes before each UI update, so a SQLiteException from it skips the update
        // and the list keeps the row. An owner of any other type leaves both the database and the
        // list untouched.
        try {
            if (this.owner instanceof NfcItemListView) {
                ProfileDatabase.deleteNfcItem(this.context, this.item);
                ((NfcItemListView) this.owner).removeItem(this.position);
            } else if (this.owner instanceof NFCOverviewListFragment) {
                ProfileDatabase.deleteNfcItem(this.context, this.item);
                ((NFCOverviewListFragment) this.owner).refreshList();
            } else if (this.owner instanceof NFCManagerListActivity) {
                ProfileDatabase.deleteNfcItem(this.context, this.item);
                ((NFCManagerListActivity) this.owner).refreshList();
            }
        } catch (SQLiteException e) {
            Toast.makeText(this.context, R.string.nfc_delete_error_msg, Toast.LENGTH_LONG).show();
        }
    }
}
