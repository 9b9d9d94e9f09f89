package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.DialogInterface;

/**
 * Simple confirmation listener.
 */
class BTDeleteProfileConfirmListener implements DialogInterface.OnClickListener {

    final BTDeleteProfileClickListener owner;

    /**
     * Position of the item in the list to edit.
     */
    private final int position;

    /**
     * Constructor of this class.
     *
     * @param owner Link to the parent.
     * @param position Position of the item in the list to edit.
     */
    BTDeleteProfileConfirmListener(BTDeleteProfileClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // owner.owner.owner walks back to the BtItemListManager; the entry at the captured
        // position is removed there.
        owner.owner.owner.removeItemAt(position);
    }
}
