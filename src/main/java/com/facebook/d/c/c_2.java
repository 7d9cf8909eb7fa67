package com.facebook.d.c;

/**
 * Modes handed to the controller; FEED, NATIVE and WEB each have a handler.
 */
public enum c_2 {
    AUTOMATIC,
    NATIVE,
    WEB,
    FEED
}
