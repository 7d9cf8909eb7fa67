// Stand-in for Google Analytics' (v3, obfuscated) dispatch thread, as com.google.a.a.a.an and ai call it: sends
// nothing.
package com.google.a.a.a;

import android.content.Context;

import java.util.Map;

class ah implements h {
    private static ah instance;
    final Context i_3;
    /** Client id. */
    String f;
    /** Campaign, sent once. */
    String e;
    /** Whether hits go out over https. */
    boolean d;
    /** The hit store. */
    final Store h = new Store();

    private ah(Context context) {
        i_3 = context.getApplicationContext();
    }

    static synchronized h a(Context context) {
        if (instance == null) {
            instance = new ah(context);
        }
        return instance;
    }

    @Override
    public void a(Map hit) {
    }

    /** Whether the hit is sampled out. */
    boolean c(Map hit) {
        return true;
    }

    /** Fills the app's fields into the hit. */
    void d(Map hit) {
    }

    /** The hit's url path. */
    static String access$3300(ah owner, Map hit) {
        return null;
    }

    static class Store {
        void a(Map hit, Long hitTime, String path, boolean useSecure) {
        }
    }
}
