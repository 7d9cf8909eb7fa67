// Stand-in for Google Analytics' (v3, obfuscated) hit dispatcher.
package com.google.a.a.a;

import java.util.Map;

interface h {
    void a(Map hit);
}
