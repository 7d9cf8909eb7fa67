// Stand-in for the Facebook SDK's Open Graph share content (obfuscated com.facebook.d.b.k).
package com.facebook.d.b;

public class k extends a_2 {
}
