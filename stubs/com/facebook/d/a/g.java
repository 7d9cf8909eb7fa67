// Stand-in for the Facebook SDK's share content checks (obfuscated com.facebook.d.a.g), for the
// native and the web dialog; the stand-in contents carry nothing to check.
package com.facebook.d.a;

public class g {

    public static void a(com.facebook.d.b.a_2 content) {
    }

    public static void b(com.facebook.d.b.a_2 content) {
    }
}
