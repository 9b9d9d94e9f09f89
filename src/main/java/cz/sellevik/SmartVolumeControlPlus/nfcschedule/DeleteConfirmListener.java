/*
 * OK-button handler for the batch delete dialog: it calls deleteSelectedItems on the activity
 * reached through the DeleteClickListener that created it.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.deleteSelectedItems();
    }
}
