package com.facebook.d.c;

import android.os.Bundle;

import com.facebook.b.ab;
import com.facebook.b.ae;
import com.facebook.d.a.af;
import com.facebook.d.a.g;
import com.facebook.d.b.k;

class f extends ae {
    final a_2 b;

    f(a_2 shareController) {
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
        return c_2.WEB;
    }

    public boolean a(com.facebook.d.b.a_2 shareContent) {
        // Null is rejected before getClass(), which would throw NullPointerException on null.
        return (shareContent != null)
                && a_2.f(shareContent.getClass());
    }

    public com.facebook.b.a_2 b(com.facebook.d.b.a_2 shareContent) {
        b.a(b.b(), shareContent, c_2.WEB);
        com.facebook.b.a_2 appCall = b.d();
        g.b(shareContent);
        // Anything that is not c_2 is cast to k, so any other content type throws
        // ClassCastException here.
        Bundle params = shareContent instanceof com.facebook.d.b.c_2
                ? af.a((com.facebook.d.b.c_2) shareContent)
                : af.a((k) shareContent);
        String action = c(shareContent);
        ab.a(appCall, action, params);
        return appCall;
    }

    /**
     * Maps c_2 to "share" and k to "share_open_graph"; any other type gives null.
     */
    private String c(com.facebook.d.b.a_2 shareContent) {
        String action = null;
        if (shareContent instanceof com.facebook.d.b.c_2) {
            action = "share";
        } else if (shareContent instanceof k) {
            action = "share_open_graph";
        }
        return action;
    }
}
