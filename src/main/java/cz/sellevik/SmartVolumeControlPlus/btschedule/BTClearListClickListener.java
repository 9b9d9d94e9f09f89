package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.DialogInterface;

/**
 * Confirm handler for clearing the whole list.
 */
class BTClearListClickListener implements DialogInterface.OnClickListener {

    /**
     * A link to the parent.
     */
    final BtItemListManager owner;

    /**
     * Constructor of this listener.
     *
     * @param owner A link to the parent.
     */
    BTClearListClickListener(BtItemListManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Views, items and itemViews are cleared together so their indexes stay parallel.
        owner.container.removeAllViews();
        owner.items.clear();
        owner.itemViews.clear();
    }
}
