package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

/**
 * Deletes the item.
 */
class BTItemDeleteDialogClickListener implements View.OnClickListener {

    /**
     * The listener that built the delete choice dialog.
     */
    final BTItemEditDialogClickListener owner;

    /**
     * Edit dialog.
     */
    private final Dialog dialog2;

    /**
     * Current context.
     */
    private final Context context;

    /**
     * Instance which called this action.
     */
    private final Object target;

    /**
     * Position of the clicked item in the list.
     */
    private final int position;

    /**
     * Item to edit.
     */
    private final BTItem item;

    /**
     * Index in the global array which contains results from this manager.
     */
    private final int resultIndex;

    /**
     * Constructor of this class.
     *
     * @param owner Link to the parent.
     * @param dialog2 Edit dialog.
     * @param context Current context.
     * @param target Instance which called this action.
     * @param position Position of the clicked item in the list.
     * @param item Item to edit.
     * @param resultIndex  Index in the global array which contains results from this manager.
     */
    BTItemDeleteDialogClickListener(BTItemEditDialogClickListener owner, final Dialog dialog2, final Context context, final Object target, final int position, final BTItem item, final int resultIndex) {
        this.owner = owner;
        this.dialog2 = dialog2;
        this.context = context;
        this.target = target;
        this.position = position;
        this.item = item;
        // Kept only to be passed on to BTItemDeleteListener on confirm.
        this.resultIndex = resultIndex;
    }

    /**
     * Closes the choice dialog, then asks for confirmation. BTItemDeleteListener receives target,
     * position, context, item and resultIndex.
     */
    @Override
    public void onClick(View v) {
        dialog2.dismiss();
        new AlertDialog.Builder(context).setTitle(R.string.bt_delete_from_profile_label)
                .setMessage(R.string.bt_delete_from_profile_prompt)
                .setPositiveButton(R.string.ok_label, new BTItemDeleteListener(BTItemDeleteDialogClickListener.this, target, position, context, item, resultIndex))
                .setNegativeButton(R.string.cancel_label, null)
                .show();
    }
}
