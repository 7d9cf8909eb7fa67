/*
 * Process-wide singleton that adds "&ul" from the default locale, "&sr" from ba and "&_u" from al
 * to each hit, then passes the hit to the dispatcher under the instance lock. Before any hit can
 * be sent, the constructor initializes i, ba and j with the application context.
 */
package com.google.a.a.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class an extends bh {
    private static an g;
    private Context c;
    private h b;
    private ar f;
    private volatile Boolean d = false;
    private boolean a;
    private final Map e;

    private an(final Context context, final h dispatcher) {
        this.e = new HashMap();
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        // Holding the application context instead of the caller's keeps the static instance from
        // pinning an Activity that was passed in.
        this.c = context.getApplicationContext();
        this.b = dispatcher;
        i.a(this.c);
        ba.a(this.c);
        j.a(this.c);
        this.f = new m();
    }

    protected an(final Context context) {
        this(context, ah.a(context));
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static an a(final Context context) {
        synchronized (an.class) {
            if (an.g == null) {
                an.g = new an(context);
            }
            return an.g;
        }
    }

    /**
     * Returns null until a(Context) has created the instance.
     */
    static an a() {
        synchronized (an.class) {
            return an.g;
        }
    }

    public void a(final boolean dryRun) {
        al.a().a(am.SET_DRY_RUN);
        this.a = dryRun;
    }

    public boolean b() {
        al.a().a(am.GET_DRY_RUN);
        return this.a;
    }

    @Override
    void a(final Map hit) {
        synchronized (this) {
            if (hit == null) {
                throw new IllegalArgumentException("hit cannot be null");
            }
            bi.a(hit, "&ul", bi.a(Locale.getDefault()));
            bi.a(hit, "&sr", ba.a().a("&sr"));
            hit.put("&_u", al.a().c());
            al.a().b();
            this.b.a(hit);
        }
    }

    public boolean c() {
        al.a().a(am.GET_APP_OPT_OUT);
        return this.d;
    }

    public ar d() {
        return this.f;
    }
}
