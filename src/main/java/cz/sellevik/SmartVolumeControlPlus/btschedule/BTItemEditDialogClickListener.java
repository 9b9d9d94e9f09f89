package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

/**
 * Handles the events in the dialog after item click.
 */
class BTItemEditDialogClickListener implements View.OnClickListener {

    /**
     * Dialog with this action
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
     * @param dialog2 Dialog with this action.
     * @param context Current context.
     * @param target Instance which called this action.
     * @param position Position of the clicked item in the list.
     * @param item Item to edit.
     * @param resultIndex  Index in the global array which contains results from this manager.
     */
    BTItemEditDialogClickListener(final Dialog dialog2, final Context context, final Object target, final int position, final BTItem item, final int resultIndex) {
        // dialog2 is the edit dialog, not the one built in onClick.
        this.dialog2 = dialog2;
        this.context = context;
        this.target = target;
        this.position = position;
        this.item = item;
        // resultIndex is only forwarded, and only to the delete-from-profile path.
        this.resultIndex = resultIndex;
    }

    @Override
    public void onClick(View v) {
        // The edit dialog is closed before the delete choice opens, so only one dialog is shown at
        // a time.
        dialog2.dismiss();
        //Show dialog     with custom layout
        final Dialog deleteDialog = new Dialog(context, R.style.Theme_Sherlock_Dialog);
        //Hide the title bar
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Set the dialog layout
        deleteDialog.setContentView(R.layout.delete_bt_dialog_layout);
        //Get the inner layout items
        TextView deleteTitle = (TextView) deleteDialog.findViewById(R.id.dialog_title);
        // The profile button's listener gets resultIndex; the database button gets the item and
        // position but no resultIndex.
        Button deleteFromProfileBtn = (Button) deleteDialog.findViewById(R.id.bt_delete_from_profile_btn);
        Button deleteFromDbBtn = (Button) deleteDialog.findViewById(R.id.bt_delete_from_db_btn);
        //Load the font for these concrete items
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        //Assign loaded fonts to the items
        deleteTitle.setTypeface(robotoLight);
        deleteFromProfileBtn.setTypeface(robotoLight);
        deleteFromDbBtn.setTypeface(robotoLight);
        //Get parent layout
        View deleteRoot = deleteDialog.findViewById(R.id.root);
        //Set background according to the selected theme
        deleteRoot.setBackgroundResource(ThemeUtils.getBackgroundResource(context));
        //Delete button
        deleteFromProfileBtn.setOnClickListener(new BTItemDeleteDialogClickListener(this, deleteDialog, context, target, position, item, resultIndex));
        //Delete from database button
        deleteFromDbBtn.setOnClickListener(new BTItemDeleteDialogListener(this, deleteDialog, context, target, item, position));
        // Back or an outside touch closes the choice without deleting anything.
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        //Show
        deleteDialog.show();
        //Resize it after show
        int dispHeight = deleteDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int dispWidth = deleteDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Width is 95% of the shorter display side, e.g. 1080 x 1920 gives 1080 * 0.95 = 1026 px,
        // so the dialog fits in either orientation.
        float buttonsWidth = dispHeight > dispWidth ? dispWidth : dispHeight;
        buttonsWidth *= 0.95f;
        deleteDialog.getWindow().setLayout(Math.round(buttonsWidth), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
