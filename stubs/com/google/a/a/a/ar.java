// Stand-in for Google Analytics' (v3, obfuscated) logger type.
package com.google.a.a.a;

public interface ar {
}
