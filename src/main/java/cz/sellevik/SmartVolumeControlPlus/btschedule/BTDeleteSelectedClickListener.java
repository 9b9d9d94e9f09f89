package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;

/**
 * Listener for clicking on the delete selected button.
 */
class BTDeleteSelectedClickListener implements View.OnClickListener {

    /**
     * Link to the parent.
     */
    final BTManagerListActivity activity;

    /**
     * Constructor of this class.
     *
     * @param activity Link to the parent.
     */
    BTDeleteSelectedClickListener(BTManagerListActivity activity) {
        // Activity whose adapter provides the selection and whose deleteSelected() runs on
        // confirm.
        this.activity = activity;
    }

    /**
     * Acts only in batch mode; outside it the click does nothing.
     */
    @Override
    public void onClick(View v) {
        //If batch mode, delete selected
        if (activity.batchMode) {
            //Get selected items
            boolean[] selectedItems = activity.adapter.getCheckedItems();
            //Determine if there is something to delete
            boolean anyChecked = false;
            // The confirm dialog opens only if at least one entry of getCheckedItems() is true. An
            // empty or all-false array ends with a toast.
            for (boolean checked : selectedItems) {
                if (checked) {
                    anyChecked = true;
                    break;
                }
            }
            //If there are not any items to delete, show message and exit
            if (!anyChecked) {
                Toast.makeText(activity, R.string.bt_manager_delete_no_selection_msg, Toast.LENGTH_SHORT).show();
                return;
            }
            //Ask for delete
            //Show dialog
            new AlertDialog.Builder(activity).setTitle(R.string.bt_manager_delete_title)
                    .setMessage(R.string.bt_manager_delete_msg)
                    .setPositiveButton(R.string.ok_label, new BTDeleteSelectedConfirmListener(this))
                    .setNegativeButton(R.string.cancel_label, null)
                    .show();
        }
    }
}
