/*
 * Click handler for the delete button of the NFC manager list, and it acts only while the activity
 * is in batch mode. It reads the adapter's checked states. If at least one row is checked, it
 * opens a confirmation dialog whose OK button hands off to DeleteConfirmListener. Otherwise it
 * shows a short toast.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;

class DeleteClickListener implements View.OnClickListener {
    final NFCManagerListActivity activity;

    DeleteClickListener(NFCManagerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.batchMode) {

            boolean[] checkedItems;
            boolean itemSelected = false;

            // get selected rules
            checkedItems = this.activity.listAdapter.getCheckedStates();

            // Stops at the first checked entry; an empty array leaves itemSelected false, so the
            // toast is shown.
            for (boolean item : checkedItems) {
                if (item) {
                    itemSelected = true;
                    break;
                }
            }

            if (itemSelected) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
                alertBuilder.setTitle(R.string.nfc_manager_delete_title);
                alertBuilder.setMessage(R.string.nfc_manager_delete_msg);
                alertBuilder.setPositiveButton(R.string.ok_label, new DeleteConfirmListener(this));
                // A null listener on Cancel just closes the dialog and deletes nothing.
                alertBuilder.setNegativeButton(R.string.cancel_label, null);
                alertBuilder.show();
            } else {
                Toast.makeText(this.activity, R.string.nfc_manager_delete_no_selection_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
