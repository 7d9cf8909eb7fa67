package com.facebook.d.c;

import android.os.Bundle;

import com.facebook.b.ac;

/**
 * Keeps the call, content and fail flag fixed when the native share starts; both bundles are built
 * from these same three values.
 */
class e_2 implements ac {
    final d_2 a;
    private final com.facebook.b.a_2 b;
    private final com.facebook.d.b.a_2 c;
    private final boolean d;

    e_2(d_2 nativeShareHandler, final com.facebook.b.a_2 callId,
                         final com.facebook.d.b.a_2 shareContent,
                         final boolean shouldFailOnDataError
    ) {
        a = nativeShareHandler;
        b = callId;
        c = shareContent;
        d = shouldFailOnDataError;
    }

    @Override
    public Bundle a() {
        return com.facebook.d.a.b_2.a(b.c(), c, d);
    }

    @Override
    public Bundle b() {
        return com.facebook.d.a.a_2.a(b.c(), c, d);
    }
}
