/*
 * Dialog button handler that empties the controller's whole list: it removes every row view from
 * the container, then clears the parallel item and row-view lists so they stay aligned.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.DialogInterface;

class ClearListsClickListener implements DialogInterface.OnClickListener {
    final WifiItemsController owner;

    ClearListsClickListener(WifiItemsController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.container.removeAllViews();
        this.owner.items.clear();
        this.owner.itemViews.clear();
    }
}
