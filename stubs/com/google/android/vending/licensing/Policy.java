package com.google.android.vending.licensing;

/**
 * Part of the licence-server stand-in (the store's licensing service can't be had here):
 * the answers a licence check can give.
 */
public interface Policy {

    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
}
