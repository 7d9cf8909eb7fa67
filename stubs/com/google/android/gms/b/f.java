// Stand-in for Google Play services' availability check (obfuscated com.google.android.gms.b.f).
// Like the real check, it reports success (0) only when the Play services app
// (com.google.android.gms) is installed, else SERVICE_MISSING (1).
package com.google.android.gms.b;

import android.content.Context;
import android.content.pm.PackageManager;

public class f {

    public static int a(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
