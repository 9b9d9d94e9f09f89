/*
 * Each time this service is created, it flips the volume_lock preference, pushes the new state to
 * the 1x1 lock widget and the 4x4 controller widget, and stops itself.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1VolumeLockToggleProvider;

public class VolumeLockToggleService extends Service {


    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences myPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = myPreferences.edit();

        // An unset key counts as false, so the first toggle turns the lock on.
        if (!myPreferences.getBoolean("volume_lock", false)) {
            editor.putBoolean("volume_lock", true);
            editor.commit();

            Widget1x1VolumeLockToggleProvider.updateState(this, true);
            Widget4x4BigControllerProvider.updateLockToggle(this, true);

        } else {
            editor.putBoolean("volume_lock", false);
            editor.commit();

            Widget1x1VolumeLockToggleProvider.updateState(this, false);
            Widget4x4BigControllerProvider.updateLockToggle(this, false);

        }

        // All the work happens in onCreate and is followed by stopSelf, so each start while the
        // service is stopped flips the lock exactly once.
        stopSelf();

    }
}
