// Stand-in for Google Maps' snapshot callback (obfuscated com.google.android.gms.maps.f).
package com.google.android.gms.maps;

import android.graphics.Bitmap;

public interface f {
    void a(Bitmap snapshot);
}
