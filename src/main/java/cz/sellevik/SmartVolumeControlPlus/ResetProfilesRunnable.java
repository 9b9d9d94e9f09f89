/*
 * When run, calls ProfileUpdater.updateProfile for state 1 and then state 0, both with the flag
 * set to false.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;

class ResetProfilesRunnable implements Runnable {
    private final Context context;

    ResetProfilesRunnable(Context c) {
        this.context = c;
    }

    @Override
    public void run() {
        ProfileUpdater.updateProfile(context, 1, false);
        ProfileUpdater.updateProfile(context, 0, false);
    }
}
