/*
 * Opens the edit dialog for a tapped row of the controller's list. The row is found by identity
 * match of the clicked view against itemViews, and the same index selects the item. The index is
 * passed to showEditDialog along with the controller's static instance and -1.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.view.View;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;

class WifiItemEditClickListener implements View.OnClickListener {
    final WifiItemsController owner;

    WifiItemEditClickListener(WifiItemsController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        for(int i = 0; i < this.owner.itemViews.size(); i++) {
            if(view == this.owner.itemViews.get(i)) {
                WiFiItem item = (WiFiItem)this.owner.items.get(i);
                // check for -2; cant edit if is so
                if(item.bssid != null && item.bssid.equals("-2")) {
                    Toast.makeText(this.owner.context, R.string.elsewhere_wifi_cant_be_edited_toast, Toast.LENGTH_LONG).show();
                    break;
                }

                WifiManagerListActivity.showEditDialog(this.owner.context, item, WifiItemsController.instance, i, -1);
                break;
            }
        }
    }
}
