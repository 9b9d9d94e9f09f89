package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.CustomEditText;

/**
 * Triggers the action after item add.
 */
class BTAddSaveClickListener implements View.OnClickListener {

    /**
     * EditText input for the items name.
     */
    private final EditText nameField;

    /**
     * EditText input for the items mac address.
     */
    private final CustomEditText macField;

    /**
     * Actual context.
     */
    private final Context context;

    /**
     * Item to edit/add.
     */
    private final BTItem item;

    /**
     * Caller context.
     */
    private final Object target;

    /**
     * Displayed dialog.
     */
    private final Dialog dialog;

    /**
     * Constructor of this class.
     *
     * @param nameField EditText input for the items name.
     * @param macField EditText input for the items mac address.
     * @param context Actual context.
     * @param item Item to edit/add.
     * @param target Caller context.
     * @param dialog Displayed dialog.
     */
    BTAddSaveClickListener(EditText nameField, CustomEditText macField, Context context, BTItem item, Object target, Dialog dialog) {
        // The field contents are read only on click, so the text current at that moment is saved.
        this.nameField = nameField;
        this.macField = macField;
        this.context = context;
        this.item = item;
        // target selects which list is refreshed after saving: manager activity, overview fragment
        // or BtItemListManager. Any other type refreshes nothing.
        this.target = target;
        this.dialog = dialog;
    }

    /**
     * Inputs are validated before the item is touched, so a rejected entry leaves the item and the
     * database unchanged and keeps the dialog open.
     */
    @Override
    public void onClick(View v) {
        //Check the entered data
        String name = nameField.getText().toString();

        // Must be exactly 17 characters, the length of six colon-separated pairs; the characters
        // themselves are not checked.
        String mac = macField.getText().toString();
        //Check for invalid mac
        if (mac == null || mac.length() != 17) {
            Toast.makeText(context, R.string.bt_mac_dialog_error, Toast.LENGTH_SHORT).show();
            return;
        }
        //Check for empty name
        if (name == null || name.length() < 1) {
            Toast.makeText(context, R.string.bt_input_error, Toast.LENGTH_SHORT).show();
            return;
        }
        //Check for non-empty mac address
        if (mac != null && mac.length() != 17 && mac.length() != 0) {
            Toast.makeText(context, R.string.bt_mac_dialog_error, Toast.LENGTH_SHORT).show();
            return;
        }
        //Save changes into the item
        item.name = name;
        item.mac = mac;

        //And save it to the database
        ProfileDatabase.updateBtItem(context, item);
        //Refresh the list (if it is activity)
        //If it is not activity, it is an overview list so refresh it
        if (target instanceof BTManagerListActivity) {
            ((BTManagerListActivity) context).refreshList();
        } else if (target instanceof BTOverviewListFragment) {
            ((BTOverviewListFragment) target).refreshList();
        } else if (target instanceof BtItemListManager) {
            ((BtItemListManager) target).reloadItems();
        }
        //If all is ok, dismiss dialog
        dialog.dismiss();
    }
}
