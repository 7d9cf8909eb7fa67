// Stand-in for Google Play services' location request (obfuscated com.google.android.gms.e.c_2).
// The stand-in location client answers every request once with the last known position, so the
// interval, priority and number of updates asked for change nothing.
package com.google.android.gms.e;

public class c_2 {

    public static c_2 a() {
        return new c_2();
    }

    /** Interval in ms. */
    public c_2 a(long interval) {
        return this;
    }

    /** Priority. */
    public c_2 a(int priority) {
        return this;
    }

    /** Number of updates. */
    public c_2 b(int updates) {
        return this;
    }
}
