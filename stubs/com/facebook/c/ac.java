// Stand-in for the Facebook SDK's login result (obfuscated com.facebook.c.ac); with no Facebook
// sign-in here, none is ever made.
package com.facebook.c;

public class ac {
}
