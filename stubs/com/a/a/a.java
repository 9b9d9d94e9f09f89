package com.a.a;

import android.content.Context;

/**
 * Stand-in for an obfuscated analytics library class (session start and end). It accepts the
 * calls the app makes and sends nothing.
 */
public class a {

    /** Session start with the API key. */
    public static void a(Context context, String apiKey) {
    }

    /** Session end. */
    public static void a(Context context) {
    }
}
