/*
 * Handles the delete button on a row of the controller's list. It finds the row index by comparing
 * the button's parent with itemViews, then picks a path by the item's networkId. For -1 it shows a
 * plain confirmation that ends in DeleteConfirmListener. Any other value opens a custom dialog
 * that offers removal from the profile or deletion from the database, each wired to its own chain
 * of listeners carrying the same index.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

class WifiItemDeleteClickListener implements View.OnClickListener {
    final WifiItemsController owner;

    WifiItemDeleteClickListener(WifiItemsController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        View parent = (View)view.getParent();
        int index = -1;
        for(int i = 0; i < this.owner.itemViews.size(); i++) {
            if(parent == this.owner.itemViews.get(i)) {
                index = i;
                break;
            }
        }

        // A click whose parent is not in itemViews is ignored.
        if(index == -1) {
            return;
        }

        WiFiItem item = (WiFiItem)owner.items.get(index);
        if(item.networkId == -1) {
            // display prompt for removing from profile
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.owner.context);
            dialog.setTitle(R.string.wifi_delete_from_profile_label)
                    .setMessage(R.string.wifi_delete_from_profile_prompt)
                    .setPositiveButton(R.string.ok_label, new DeleteConfirmListener(this, index))
                    .setNegativeButton(R.string.cancel_label, null)
                    .show();
        }
        else {
            // display dialog with two options - remove from profile or delete from database
            Dialog dialog = new Dialog(this.owner.context, R.style.Theme_Sherlock_Dialog);
            // The title bar is dropped because the layout has its own title view, which is styled
            // below.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_wifi_dialog_layout);

            TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
            Button removeFromProfile = (Button)dialog.findViewById(R.id.wifi_delete_from_profile_btn);
            Button deleteFromDb = (Button)dialog.findViewById(R.id.wifi_delete_from_db_btn);

            // For a BSSID of "-2" only removal from the profile is offered; the database button is
            // hidden.
            if(item.bssid != null && item.bssid.equals("-2")) {
                deleteFromDb.setVisibility(View.GONE);
            }

            // Both buttons and the title share one Roboto-Regular typeface loaded from the app's
            // assets.
            Typeface regularTypeface = Typeface.createFromAsset(this.owner.context.getAssets(), "Roboto-Regular.ttf");
            title.setTypeface(regularTypeface);
            removeFromProfile.setTypeface(regularTypeface);
            deleteFromDb.setTypeface(regularTypeface);

            View root = dialog.findViewById(R.id.root);
            root.setBackgroundResource(ThemeUtils.getBackgroundResource(this.owner.context));

            removeFromProfile.setOnClickListener(new DeleteFromProfileDialogListener(this, dialog, index));
            deleteFromDb.setOnClickListener(new DeleteFromDbDialogListener(this, dialog, item, index));

            // Back and taps outside the dialog close it without changing anything.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.show();

            // The width is the smaller screen side scaled by 0.95. For example, a 720x1280 display
            // gives round(720 * 0.95) = 684 pixels, and the height wraps the content.
            int display_mode = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
            int display_width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            if (display_mode > display_width) {
                display_mode = display_width;
            }
            display_mode = Math.round(display_mode * 0.95f);
            dialog.getWindow().setLayout(display_mode, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
