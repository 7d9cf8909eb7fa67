/*
 * Completes a hit map before sending it. A missing "&cid" is filled from the owner's f. When
 * neither an.c() nor b.c(a) is true, any pending parameters from b.e are merged in and the map is
 * forwarded.
 */
package com.google.a.a.a;

import android.text.TextUtils;

import java.util.Map;

 class ai implements Runnable {
    final ah b;
    final Map a;
    
    ai(ah owner, Map hit) {
    	b = owner;
    	a = hit;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty((CharSequence)a.get("&cid"))) {
        	a.put("&cid", b.f);
        }
        if (!an.a(b.i_3).c() && !b.c(a)) {
            if (!TextUtils.isEmpty(b.e)) {
                al.a().a(true);
                a.putAll(new at().a(b.e).a());
                al.a().a(false);
                // Clearing e means its parameters are merged only into the first hit that reaches
                // this point after e is set.
                b.e = null;
            }
            b.d(a);
            final Map map = ap.a(a);
            b.h.a(map, Long.valueOf((String)a.get("&ht")), ah.access$3300(b, a), b.d);
        }
    }
}
