// Stand-in for Google Play services' availability check (obfuscated com.google.android.gms.b.f).
// The stand-ins in com.google.android.gms are always there, so it reports success (0).
package com.google.android.gms.b;

import android.content.Context;

public class f {

    public static int a(Context context) {
        return 0;
    }
}
