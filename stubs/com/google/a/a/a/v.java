package com.google.a.a.a;

/**
 * Stand-in for an obfuscated analytics library class (the service manager that dispatches
 * queued hits). It accepts the calls the app makes and sends nothing.
 */
public class v {

    private static final v instance = new v();

    public static v a() {
        return instance;
    }

    /** Dispatch queued hits. */
    public void c() {
    }
}
