// Stand-in for Google Play services' connection callbacks (obfuscated com.google.android.gms.b.c_2).
package com.google.android.gms.b;

import android.os.Bundle;

public interface c_2 {
    /** Connected. */
    void a(Bundle connectionHint);

    /** Disconnected. */
    void a();
}
