// Stand-in for Google Play services' connection failure listener (obfuscated
// com.google.android.gms.b.d_2).
package com.google.android.gms.b;

public interface d_2 {
    void a(a_2 result);
}
