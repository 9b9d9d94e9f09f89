/*
 * Handles the remove-from-profile button of the two-option dialog. It closes that dialog and shows
 * a confirmation prompt whose OK button passes the captured position to
 * DeleteFromProfileConfirmListener.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class DeleteFromProfileDialogListener implements View.OnClickListener {
    private final int position;
    final WifiItemDeleteClickListener owner;
    private final Dialog dialog;

    DeleteFromProfileDialogListener(WifiItemDeleteClickListener owner, Dialog dialog, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first keeps the two dialogs from stacking; the prompt is then built on the
        // controller's context.
        this.dialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.context);
        builder.setTitle(R.string.wifi_delete_from_profile_label)
                .setMessage(R.string.wifi_delete_from_profile_prompt)
                .setPositiveButton(R.string.ok_label, new DeleteFromProfileConfirmListener(this, this.position))
                .setNegativeButton(R.string.cancel_label, null)
                .show();
    }
}
