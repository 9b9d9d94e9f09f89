/*
 * Handles the OK button of the remove-from-profile prompt opened from the two-option dialog: it
 * goes back through the dialog listener and the delete listener to the controller and removes the
 * row at the captured position, leaving the database untouched.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.DialogInterface;

class DeleteFromProfileConfirmListener implements DialogInterface.OnClickListener {
    final DeleteFromProfileDialogListener owner;
    private final int position;

    DeleteFromProfileConfirmListener(DeleteFromProfileDialogListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.owner.owner.removeItem(this.position);
    }
}
