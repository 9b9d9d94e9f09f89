/*
 * Second step of removing an NFC item from the database: the options dialog is closed and a
 * confirmation dialog takes its place. Confirming passes the same owner, context, item and
 * position to NfcDeleteDbConfirmListener, which does the delete. The cancel button has no
 * listener, so it only closes the confirmation.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class NfcDeleteDbClickListener implements View.OnClickListener {
    final NfcItemOptionsClickListener parent;
    private final Dialog dialog;
    private final Context context;
    private final Object owner;
    private final NFCItem item;
    private final int position;

    NfcDeleteDbClickListener(NfcItemOptionsClickListener parent, Dialog dialog, Context context, Object owner, NFCItem item, int position) {
        this.parent = parent;
        this.dialog = dialog;
        this.context = context;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        new AlertDialog.Builder(this.context).setTitle(R.string.nfc_delete_from_db_label).setMessage(R.string.nfc_delete_from_db_prompt).setPositiveButton(R.string.ok_label, new NfcDeleteDbConfirmListener(this, this.owner, this.context, this.item, this.position)).setNegativeButton(R.string.cancel_label, null).show();
    }
}
