// Stand-in for Google Analytics' (v3, obfuscated) per-context setup that com.google.a.a.a.an calls: nothing to
// set up.
package com.google.a.a.a;

import android.content.Context;

class i {
    static void a(Context context) {
    }
}
