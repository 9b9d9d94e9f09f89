/*
 * Defers a profile update: when run, it passes the stored context and state to
 * ProfileUpdater.updateProfile with the third argument set to true.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;

class ApplyProfileRunnable implements Runnable {
    private final Context context;
    private final int state;

    ApplyProfileRunnable(Context c, int s) {
        this.context = c;
        this.state = s;
    }

    @Override
    public void run() {
        ProfileUpdater.updateProfile(context, state, true);
    }
}
