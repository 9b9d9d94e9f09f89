/*
 * Opens the edit dialog for a clicked row by finding the clicked view's index in itemViews and
 * using that same index in items.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.util.Log;
import android.view.View;

class ItemViewClickListener implements View.OnClickListener {
    final NfcItemListView owner;

    ItemViewClickListener(NfcItemListView owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        Log.e("spustit", "dialog");
        // Views are matched by reference; a view not in itemViews opens nothing.
        for(int i = 0; i < owner.itemViews.size(); i++) {
            if(v == owner.itemViews.get(i)) {
                NFCItem item = (NFCItem) owner.items.get(i);
                // Passes the row index and -1 last, while the overview fragment passes -1 as index
                // and a profile id.
                NFCManagerListActivity.showEditDialog(owner.context, item, NfcItemListView.instance, i, -1);
                break;
            }
        }
    }

}
