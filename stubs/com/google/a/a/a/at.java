// Stand-in for Google Analytics' (v3, obfuscated) hit builder: the hits it builds are empty.
package com.google.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class at {

    public at() {
    }

    /** An event hit. */
    public static at a(String category, String action, String label, Long value) {
        return new at();
    }

    /** An app view hit. */
    public static at b() {
        return new at();
    }

    /** Sets the campaign fields from a url. */
    public at a(String url) {
        return this;
    }

    public Map a() {
        return new HashMap();
    }
}
