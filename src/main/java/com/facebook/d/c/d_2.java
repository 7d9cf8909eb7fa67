package com.facebook.d.c;

import com.facebook.b.ab;
import com.facebook.b.ae;
import com.facebook.d.a.g;

class d_2 extends ae {
    final a_2 b;

    d_2(a_2 shareController) {
        super(shareController);
        b = shareController;
    }

    @Override
    public boolean a(Object shareContent) {
        return a((com.facebook.d.b.a_2) shareContent);
    }

    @Override
    public com.facebook.b.a_2 b(Object shareContent) {
        return b((com.facebook.d.b.a_2) shareContent);
    }

    @Override
    public Object a() {
        return c_2.NATIVE;
    }

    public boolean a(com.facebook.d.b.a_2 shareContent) {
        // Null is rejected before getClass(), which would throw NullPointerException on null.
        return (shareContent != null)
                && a_2.e(shareContent.getClass());
    }

    public com.facebook.b.a_2 b(com.facebook.d.b.a_2 shareContent) {
        b.a(b.b(), shareContent, c_2.NATIVE);
        g.a(shareContent);
        com.facebook.b.a_2 appCall = b.d();
        // The flag is read once and kept by the callback, so both bundles built for this call use
        // the same value.
        boolean shouldFailOnDataError = b.e();
        ab.a(appCall, new e_2(this, appCall, shareContent, shouldFailOnDataError),
                a_2.g(shareContent.getClass()));
        return appCall;
    }
}
