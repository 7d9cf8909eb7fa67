// Stand-in for the Facebook SDK's share content (obfuscated com.facebook.d.b.a_2), the base of
// what can be shared.
package com.facebook.d.b;

public abstract class a_2 {
}
