package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Licence-server stand-in: the store's licensing service can't be had here, so every check is
 * refused. The answer comes back on the main thread, after the call returns, as a server's would.
 */
public class LicenseChecker {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Key unused; the real constructor also takes a Policy and decodes it.
     */
    public LicenseChecker(Context context, String publicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
