// Stand-in for Google Analytics' (v3, obfuscated) app-wide tracker.
package com.google.a.a.a;

import android.content.Context;

public class p extends bg {
    private static final p INSTANCE = new p();

    public static p a(Context context) {
        return INSTANCE;
    }
}
