// Stand-in for the Facebook SDK's share result (obfuscated com.facebook.d.p); nothing is posted
// here, so none is ever made.
package com.facebook.d;

public class p {
}
