package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;

/**
 * This is listener which controls the click event on the items (opening the item edit)
 */
class BTEditClickListener implements View.OnClickListener {

    /**
     * Link to the parent.
     */
    final BtItemListManager owner;

    /**
     * Constructor of this class.
     *
     * @param owner Link to the parent.
     */
    BTEditClickListener(BtItemListManager owner) {
        this.owner = owner;
    }

    /**
     * Opens the edit dialog through the shared BtItemListManager.instance, with result index -1.
     */
    @Override
    public void onClick(View v) {
        Log.e("spustit", "dialog");
        //Get item index by its view
        int clickIndex = -1;

        for (int i = 0; i < owner.itemViews.size(); i++) {
            // Unlike the row-button listeners, the clicked view is the row itself, so v is
            // compared directly.
            if (v == owner.itemViews.get(i)) {
                clickIndex = i;
                break;
            }
        }

        //If something was wrong, exit without doing anything.
        if (clickIndex == -1) return;

        // Items whose address is "-2" are refused below and never reach the edit dialog.
        BTItem selectedItem = (BTItem) owner.items.get(clickIndex);

        //Check for elsewhere
        if (selectedItem.mac != null && selectedItem.mac.equals("-2")) {
            //Show message and exit
            Toast.makeText(owner.context, R.string.elsewhere_bt_cant_be_edited_toast, Toast.LENGTH_LONG).show();
            return;
        }

        //Show dialog
        BTManagerListActivity.showEditDialog(owner.context, selectedItem, BtItemListManager.instance, clickIndex, -1);
    }
}
