/*
 * Last step of the delete-from-database path. When the user confirms, it deletes the stored Wi-Fi
 * item through ProfileDatabase, using the context of the controller reached through the dialog
 * listener and the delete-click listener. Only after that succeeds does it remove the row at the
 * captured position from the controller.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

class DeleteFromDbConfirmListener implements DialogInterface.OnClickListener {
    final DeleteFromDbDialogListener owner;
    private final WiFiItem item;
    private final int position;

    DeleteFromDbConfirmListener(DeleteFromDbDialogListener owner, WiFiItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            ProfileDatabase.deleteWifiItem(owner.owner.owner.context, this.item);
        }
        catch (SQLiteException e) {
            Toast.makeText(owner.owner.owner.context, R.string.wifi_delete_error_msg, Toast.LENGTH_LONG).show();
            return;
        }
        this.owner.owner.owner.removeItem(this.position);
    }
}
