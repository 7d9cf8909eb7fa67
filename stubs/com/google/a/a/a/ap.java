// Stand-in for Google Analytics' (v3, obfuscated) hit filter: hands the hit on as it is.
package com.google.a.a.a;

import java.util.Map;

class ap {
    static Map a(Map hit) {
        return hit;
    }
}
