// Stand-in for the Facebook SDK's dialog mode handler (obfuscated com.facebook.b.ae), the base of
// the share handlers in com.facebook.d.c.
package com.facebook.b;

public abstract class ae {

    public ae(Object dialog) {
    }

    /** The mode this handler serves. */
    public Object a() {
        return null;
    }

    /** Whether the handler can show the content. */
    public abstract boolean a(Object content);

    /** Sets up the call that shows the content. */
    public abstract a_2 b(Object content);
}
