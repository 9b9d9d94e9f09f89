package com.google.android.vending.licensing;

/**
 * Part of the licence-server stand-in (the store's licensing service can't be had here):
 * receives the answer of a licence check.
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
