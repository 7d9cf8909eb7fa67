// Stand-in for Google Analytics' (v3, obfuscated) hit handler, the base of com.google.a.a.a.an.
package com.google.a.a.a;

import java.util.Map;

abstract class bh {
    abstract void a(Map hit);
}
