/*
 * Dialog button handler that empties the owner's list by removing every child view from the
 * container, then clearing both backing lists.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.DialogInterface;

class ClearListClickListener implements DialogInterface.OnClickListener {
    final NfcItemListView owner;

    ClearListClickListener(NfcItemListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        owner.container.removeAllViews();

        // Both lists are cleared together, so index i in items keeps matching index i in
        // itemViews, which ItemViewClickListener relies on.
        owner.items.clear();
        owner.itemViews.clear();
    }
}
