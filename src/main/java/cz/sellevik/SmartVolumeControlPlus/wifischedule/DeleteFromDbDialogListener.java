/*
 * Handles the delete-from-database button of the two-option dialog. It closes that dialog and
 * opens a confirmation prompt. The prompt's OK button passes the same item and position to
 * DeleteFromDbConfirmListener, and Cancel has no listener, so it only closes the prompt.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class DeleteFromDbDialogListener implements View.OnClickListener {
    final WifiItemDeleteClickListener owner;
    private final Dialog dialog;
    private final WiFiItem item;
    private final int position;

    DeleteFromDbDialogListener(WifiItemDeleteClickListener owner, Dialog dialog, WiFiItem item, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The option dialog is dismissed before the prompt is built, so only the confirmation
        // stays on screen.
        this.dialog.dismiss();

        // The prompt takes its context from the controller, not from the dismissed dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.context);
        builder.setTitle(R.string.wifi_delete_from_db_label)
                .setMessage(R.string.wifi_delete_from_db_prompt)
                .setPositiveButton(R.string.ok_label, new DeleteFromDbConfirmListener(this, this.item, this.position))
                .setNegativeButton(R.string.cancel_label, null)
                .show();
    }
}
