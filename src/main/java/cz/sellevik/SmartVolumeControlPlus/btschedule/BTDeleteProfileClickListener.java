package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

/**
 * Simple click listener for profile deleting.
 */
class BTDeleteProfileClickListener implements View.OnClickListener {

    final BTItemDeleteClickListener owner;

    /**
     * Dialog with the selection.
     */
    private final Dialog dialog;

    /**
     * Position of the item in the list to edit.
     */
    private final int position;

    /**
     * Constructor of this class.
     *
     * @param owner Link to the parent.
     * @param dialog Dialog with the selection.
     * @param position Position of the item in the list to edit.
     */
    BTDeleteProfileClickListener(BTItemDeleteClickListener owner, Dialog dialog, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
    }

    /**
     * Button in the choice dialog for removing from the profile; it asks for confirmation before
     * the list entry is removed.
     */
    @Override
    public void onClick(View v) {
        // The choice dialog is closed before the confirm opens, so cancelling the confirm returns
        // to the list.
        dialog.dismiss();
        new AlertDialog.Builder(owner.owner.context).setTitle(R.string.bt_delete_from_profile_label)
                .setMessage(R.string.bt_delete_from_profile_prompt)
                .setPositiveButton(R.string.ok_label, new BTDeleteProfileConfirmListener(this, position))
                .setNegativeButton(R.string.cancel_label, null)
                .show();
    }
}
