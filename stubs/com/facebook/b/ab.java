// Stand-in for the Facebook SDK's dialog presenter (obfuscated com.facebook.b.ab): it would set up
// the call for the web or native Facebook dialog; with no Facebook here it sets up nothing.
package com.facebook.b;

import android.os.Bundle;

public class ab {

    public static void a(a_2 appCall, String action, Bundle parameters) {
    }

    public static void a(a_2 appCall, ac parameterProvider, Object feature) {
    }
}
