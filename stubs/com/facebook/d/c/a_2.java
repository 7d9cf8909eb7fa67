// Stand-in for the Facebook SDK's share dialog (obfuscated com.facebook.d.c.a_2), as the share
// mode handlers beside it call it. There is no Facebook app or web dialog here: no mode can show
// content, and nothing is posted.
package com.facebook.d.c;

import android.app.Activity;

public class a_2 {
    private final Activity activity;
    private com.facebook.FacebookCallback<com.facebook.d.p> callback;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(com.facebook.FacebookCallback<com.facebook.d.p> callback) {
        this.callback = callback;
    }

    /** Shows the content in the first mode that can; none can here, so the share is cancelled. */
    public void show(com.facebook.d.b.a_2 content) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    Activity b() {
        return activity;
    }

    /** Logs the share in the SDK; nothing to log here. */
    void a(Activity activity, com.facebook.d.b.a_2 content, c_2 mode) {
    }

    com.facebook.b.a_2 d() {
        return new com.facebook.b.a_2();
    }

    /** Whether a data error fails the share. */
    boolean e() {
        return false;
    }

    /** Whether the native dialog can show content of this type. */
    static boolean e(Class contentType) {
        return false;
    }

    /** Whether the web dialog can show content of this type. */
    static boolean f(Class contentType) {
        return false;
    }

    /** The native dialog feature for content of this type: none. */
    static Object g(Class contentType) {
        return null;
    }
}
