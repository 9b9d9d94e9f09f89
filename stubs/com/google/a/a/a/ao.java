package com.google.a.a.a;

import android.content.Context;

/**
 * Stand-in for an obfuscated analytics library class (the analytics instance that hands out
 * trackers). It accepts the calls the app makes and sends nothing.
 */
public class ao {

    private static final ao instance = new ao();

    public static ao a(Context context) {
        return instance;
    }

    /** The tracker for a tracking id. */
    public bm a(String trackingId) {
        return new bm();
    }
}
