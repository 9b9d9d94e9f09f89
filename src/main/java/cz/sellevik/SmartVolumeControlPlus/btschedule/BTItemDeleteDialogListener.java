/*
 * Turns a tap on the delete button of an edit dialog into a two-step delete. The edit dialog
 * closes, and a confirmation alert opens whose OK button hands the item, position and target to
 * BTItemDeleteConfirmListener.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class BTItemDeleteDialogListener implements View.OnClickListener {

    final BTItemEditDialogClickListener parent;
    private final Dialog dialog;
    private final Context context;
    private final Object target;
    private final BTItem item;
    private final int position;

    BTItemDeleteDialogListener(BTItemEditDialogClickListener btItemEditDialogClickListener, Dialog dialog, Context context, Object obj, BTItem btItem, int i) {
        this.parent = btItemEditDialogClickListener;
        this.dialog = dialog;
        this.context = context;
        this.target = obj;
        this.item = btItem;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // Cancel has no listener, so it only closes the alert and nothing is deleted; the edit
        // dialog is already gone by then.
        new AlertDialog.Builder(this.context).setTitle(R.string.bt_delete_from_db_label).setMessage(R.string.bt_delete_from_db_prompt).setPositiveButton(R.string.ok_label, new BTItemDeleteConfirmListener(this,
                this.target, this.context, this.item, this.position)).setNegativeButton(R.string.cancel_label, null).show();
    }
}
