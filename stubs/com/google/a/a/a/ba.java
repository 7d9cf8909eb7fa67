// Stand-in for Google Analytics' (v3, obfuscated) device field source that com.google.a.a.a.an reads: it gives
// no values.
package com.google.a.a.a;

import android.content.Context;

class ba {
    private static final ba INSTANCE = new ba();

    static void a(Context context) {
    }

    static ba a() {
        return INSTANCE;
    }

    String a(String field) {
        return null;
    }
}
