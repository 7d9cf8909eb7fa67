// Stand-in for Google Analytics' (v3, obfuscated) tracker: sends nothing.
package com.google.a.a.a;

import java.util.Map;

public class bg {

    /** Sets a field for later hits. */
    public void a(String key, String value) {
    }

    /** Sends a hit. */
    public void a(Map hit) {
    }
}
