// Stand-in for Google Maps' MarkerOptions (obfuscated com.google.android.gms.maps.b.o).
package com.google.android.gms.maps.b;

public class o {
    public j position;

    /** Sets the position. */
    public o a(j position) {
        this.position = position;
        return this;
    }
}
