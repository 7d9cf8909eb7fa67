// Stand-in for the Facebook SDK's web dialog parameters (obfuscated com.facebook.d.a.af): the
// stand-in contents carry no fields, so the parameters are empty.
package com.facebook.d.a;

import android.os.Bundle;

import com.facebook.d.b.c_2;
import com.facebook.d.b.k;

public class af {

    /** Feed parameters of a link. */
    public static Bundle b(c_2 content) {
        return new Bundle();
    }

    public static Bundle a(c_2 content) {
        return new Bundle();
    }

    public static Bundle a(k content) {
        return new Bundle();
    }
}
