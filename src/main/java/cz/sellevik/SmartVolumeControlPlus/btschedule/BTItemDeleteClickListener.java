package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

/**
 * Listener for clicking on the delete button of the item.
 */
class BTItemDeleteClickListener implements View.OnClickListener {

    /**
     * The list manager whose items and itemViews this listener indexes.
     */
    final BtItemListManager owner;

    BTItemDeleteClickListener(BtItemListManager owner) {
        this.owner = owner;
    }

    /**
     * Items with profileId -1 get a single confirm that removes them from the list. Other items
     * get a choice between removing from the profile and deleting from the database.
     */
    @Override
    public void onClick(View v) {
        //Get the linked view
        View parentView = (View) v.getParent();
        // The index is fixed here and handed on to the confirm listeners.
        int clickIndex = -1;
        //Get the list index
        for (int i = 0; i < owner.itemViews.size(); i++) {
            // The delete button sits inside the item row, so its parent is compared with itemViews
            // by identity.
            if (parentView == owner.itemViews.get(i)) {
                clickIndex = i;
                break;
            }
        }
        //Check if everything is ok
        if (clickIndex == -1) return;
        //Get item for further operation
        BTItem item = (BTItem) owner.items.get(clickIndex);
        //if item not restored, show simple dialog
        if (item.id == -1) {
            //Show dialog
            new AlertDialog.Builder(owner.context).setTitle(R.string.bt_delete_from_profile_label)
                    .setMessage(R.string.bt_delete_from_profile_prompt)
                    .setPositiveButton(R.string.ok_label, new BTDeleteConfirmListener(BTItemDeleteClickListener.this, clickIndex))
                    .setNegativeButton(R.string.cancel_label, null)
                    .show();
            //Else show dialog with options of deleting
        } else {
            //Show dialog     with custom layout
            final Dialog deleteDialog = new Dialog(owner.context, R.style.Theme_Sherlock_Dialog);
            //Hide the title bar
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //Set the dialog layout
            deleteDialog.setContentView(R.layout.delete_bt_dialog_layout);
            //Get the inner layout items
            TextView deleteTitle = (TextView) deleteDialog.findViewById(R.id.dialog_title);
            Button deleteFromProfileBtn = (Button) deleteDialog.findViewById(R.id.bt_delete_from_profile_btn);
            Button deleteFromDbBtn = (Button) deleteDialog.findViewById(R.id.bt_delete_from_db_btn);
            //Load the font for these concrete items
            Typeface robotoLight = Typeface.createFromAsset(owner.context.getAssets(), "Roboto-Regular.ttf");
            //Assign loaded fonts to the items
            deleteTitle.setTypeface(robotoLight);
            deleteFromProfileBtn.setTypeface(robotoLight);
            deleteFromDbBtn.setTypeface(robotoLight);
            //Get parent layout
            View parent = deleteDialog.findViewById(R.id.root);
            //Set background according to the selected theme
            parent.setBackgroundResource(ThemeUtils.getBackgroundResource(owner.context));
            //Delete from profile button
            deleteFromProfileBtn.setOnClickListener(new BTDeleteProfileClickListener(this, deleteDialog, clickIndex));
            //Delete from database button
            deleteFromDbBtn.setOnClickListener(new BTDeleteDbClickListener(this, deleteDialog, item, clickIndex));
            // Back or an outside touch closes the choice without deleting anything.
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);
            //Show
            deleteDialog.show();
            //Resize it after show
            int dispHeight = deleteDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
            int dispWidth = deleteDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            // Width is 95% of the shorter display side, e.g. 720 x 1280 gives 720 * 0.95 = 684 px;
            // the height wraps the content.
            float buttonsWidth = dispHeight > dispWidth ? dispWidth : dispHeight;
            buttonsWidth *= 0.95f;
            deleteDialog.getWindow().setLayout(Math.round(buttonsWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
