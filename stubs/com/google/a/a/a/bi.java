// Stand-in for Google Analytics' (v3, obfuscated) field helpers: they add nothing.
package com.google.a.a.a;

import java.util.Locale;
import java.util.Map;

class bi {
    /** Puts the value under the key if the hit has none. */
    static void a(Map hit, String key, String value) {
    }

    /** The locale's language code. */
    static String a(Locale locale) {
        return null;
    }
}
