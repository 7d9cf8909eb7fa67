package com.facebook.d.c;

import com.facebook.b.ab;
import com.facebook.b.ae;
import com.facebook.d.a.af;
import com.facebook.d.a.g;

/**
 * Handler reported under the FEED mode; it accepts only com.facebook.d.b.c_2 content.
 */
class b_2 extends ae {

    final a_2 b;

    b_2(a_2 shareController) {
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
        return c_2.FEED;
    }

    public boolean a(com.facebook.d.b.a_2 shareContent) {
        // instanceof is false for null, so null content is never accepted here.
        return shareContent instanceof com.facebook.d.b.c_2;
    }

    public com.facebook.b.a_2 b(com.facebook.d.b.a_2 shareContent) {
        b.a(b.b(), shareContent, c_2.FEED);
        // Content that is not c_2 throws ClassCastException here, after the controller call above
        // has already run.
        com.facebook.d.b.c_2 linkContent = (com.facebook.d.b.c_2) shareContent;
        com.facebook.b.a_2 appCall = b.d();
        g.b(linkContent);
        ab.a(appCall, "feed", af.b(linkContent));
        return appCall;
    }

}
