package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.DialogInterface;

/**
 * Confirmation listener
 */
class BTDeleteConfirmListener implements DialogInterface.OnClickListener {

    final BTItemDeleteClickListener owner;

    /**
     * Position of the item in the list to delete.
     */
    private final int position;

    /**
     * Constructor of this class.
     *
     * @param owner Link to the parent.
     * @param position Position of the item in the list to delete.
     */
    BTDeleteConfirmListener(BTItemDeleteClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removes the entry at the position captured when the dialog opened; owner.owner is the
        // BtItemListManager.
        owner.owner.removeItemAt(position);
    }
}
