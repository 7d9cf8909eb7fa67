// Stand-in for the Facebook SDK's link share content (obfuscated com.facebook.d.b.c_2).
package com.facebook.d.b;

public class c_2 extends a_2 {
}
