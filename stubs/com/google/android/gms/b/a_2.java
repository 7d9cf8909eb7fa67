// Stand-in for Google Play services' connection result (obfuscated com.google.android.gms.b.a_2).
package com.google.android.gms.b;

public class a_2 {
}
