/*
 * Runnable posted by AddAllDaysTimersListener that reopens the timer dialog, reaching the fragment
 * through that listener's owner.
 */
package cz.sellevik.SmartVolumeControlPlus;

class ShowDialogRunnable implements Runnable {
    final AddAllDaysTimersListener owner;

    ShowDialogRunnable(AddAllDaysTimersListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.fragment.timerDialog.show();
    }
}
