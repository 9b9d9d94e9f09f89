package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

/**
 * Handler of event of deleting from the database.
 */
class BTDeleteDbClickListener implements View.OnClickListener {

    /**
     * The delete listener that opened the choice dialog; its owner supplies the context.
     */
    final BTItemDeleteClickListener owner;

    /**
     * Dialog with selection actions.
     */
    private final Dialog dialog;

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
     * @param dialog Dialog with selection actions.
     * @param item Link to the item & profile with the one to delete.
     * @param position Position of the item in the list to edit.
     */
    BTDeleteDbClickListener(BTItemDeleteClickListener owner, Dialog dialog, BTItem item, int position) {
        this.owner = owner;
        this.dialog = dialog;
        // Held for the database delete, which needs the item itself and not just its list index.
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Closes the choice dialog first, then asks for confirmation. Item and position are passed
        // on unchanged to BTDeleteDbConfirmListener.
        dialog.dismiss();
        new AlertDialog.Builder(owner.owner.context).setTitle(R.string.bt_delete_from_db_label)
                .setMessage(R.string.bt_delete_from_db_prompt)
                .setPositiveButton(R.string.ok_label, new BTDeleteDbConfirmListener(this, item, position))
                .setNegativeButton(R.string.cancel_label, null)
                .show();
    }
}
