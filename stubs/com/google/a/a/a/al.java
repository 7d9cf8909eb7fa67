// Stand-in for Google Analytics' (v3, obfuscated) usage recorder: records nothing.
package com.google.a.a.a;

class al {
    private static final al INSTANCE = new al();

    static al a() {
        return INSTANCE;
    }

    void a(boolean disabled) {
    }

    void a(am usage) {
    }

    /** The recorded usage, encoded. */
    String c() {
        return "";
    }

    /** Clears the recorded usage. */
    void b() {
    }
}
