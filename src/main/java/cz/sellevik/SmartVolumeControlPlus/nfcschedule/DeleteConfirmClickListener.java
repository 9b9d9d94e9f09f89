/*
 * Second step of removing one NFC item. On click it dismisses the dialog it was given and opens an
 * alert asking whether to delete the item from the database. The alert's OK button gets a
 * DeleteItemClickListener carrying the item and its list position.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class DeleteConfirmClickListener implements View.OnClickListener {
    final NfcItemRemoveClickListener owner;
    private final NFCItem item;
    private final int position;
    private final Dialog dialog;

    DeleteConfirmClickListener(NfcItemRemoveClickListener owner, Dialog dialog, NFCItem item, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
        this.position = position;
    }
    @Override
    public void onClick(View w) {
        // Dismissed first, so only the new alert stays on screen.
        dialog.dismiss();

        // The context comes from the owning NfcItemRemoveClickListener's own owner.
        AlertDialog.Builder question = new AlertDialog.Builder(owner.owner.context)
                .setTitle(R.string.nfc_delete_from_db_label)
                .setMessage(R.string.nfc_delete_from_db_prompt)
                .setPositiveButton(R.string.ok_label, new DeleteItemClickListener(this, item, position))
                .setNegativeButton(R.string.cancel_label, null);
        question.show();
    }
}
