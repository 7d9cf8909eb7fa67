// Stand-in for Google Play services' location listener (obfuscated com.google.android.gms.e.b_2).
package com.google.android.gms.e;

import android.location.Location;

public interface b_2 {
    void a(Location location);
}
