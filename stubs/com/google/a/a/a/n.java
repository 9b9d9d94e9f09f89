package com.google.a.a.a;

import android.app.Activity;

/**
 * Stand-in for an obfuscated analytics library class (activity start/stop tracking).
 * It accepts the calls the app makes and sends nothing.
 */
public class n {

    private static final n instance = new n();

    public static n a() {
        return instance;
    }

    /** Activity started. */
    public void a(Activity activity) {
    }

    /** Activity stopped. */
    public void b(Activity activity) {
    }
}
