/*
 * Keeps a FULL_WAKE_LOCK for as long as the service exists: it is acquired when the service is
 * created and released when it is destroyed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class WakeLockService extends Service {

    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "SVC WAKELOCK");
        // No timeout is given, so the lock is held until onDestroy. onCreate runs once per service
        // instance, so each acquire has one matching release.
        wakeLock.acquire();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }
}
