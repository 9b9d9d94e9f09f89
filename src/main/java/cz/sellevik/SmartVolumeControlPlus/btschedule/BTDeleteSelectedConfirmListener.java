package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.DialogInterface;

/**
 * Delete selected button confirmation listener.
 */
class BTDeleteSelectedConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Link to the parent.
     */
    final BTDeleteSelectedClickListener owner;

    /**
     * Constructor of this class.
     *
     * @param owner Link to the parent.
     */
    BTDeleteSelectedConfirmListener(BTDeleteSelectedClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs only after confirmation. The selection is not passed along; deleteSelected() takes
        // no arguments.
        owner.activity.deleteSelected();
    }
}
