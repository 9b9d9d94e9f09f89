package com.google.a.a.a;

/**
 * Stand-in for an obfuscated analytics library class (a tracker). It accepts the calls the app
 * makes and sends nothing.
 */
public class bm {

    /** Event: category, action, label, value. */
    public void a(String category, String action, String label, Long value) {
    }

    /** Screen view. */
    public void c(String screenName) {
    }
}
