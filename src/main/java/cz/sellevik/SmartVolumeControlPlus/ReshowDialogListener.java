/*
 * Back button of the no-day alert: reopens the timer dialog, which AddTimerClickListener closed
 * before showing the alert.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class ReshowDialogListener implements DialogInterface.OnClickListener {
    final AddTimerClickListener owner;

    ReshowDialogListener(AddTimerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.timerDialog.show();
    }
}
