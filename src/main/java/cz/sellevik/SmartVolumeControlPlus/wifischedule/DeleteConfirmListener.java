/*
 * Handles the OK button of the single remove-from-profile prompt by asking the controller, reached
 * through the delete-click listener, to remove the row at the index captured when the prompt was
 * built.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final WifiItemDeleteClickListener listener;
    private final int position;

    DeleteConfirmListener(WifiItemDeleteClickListener listener, int index) {
        this.listener = listener;
        this.position = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.listener.owner.removeItem(this.position);
    }
}
