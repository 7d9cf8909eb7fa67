// Stand-in for the Facebook SDK's legacy native dialog parameters (obfuscated
// com.facebook.d.a.a_2): the stand-in contents carry no fields, so the parameters are empty.
package com.facebook.d.a;

import android.os.Bundle;

import java.util.UUID;

public class a_2 {

    public static Bundle a(UUID callId, com.facebook.d.b.a_2 content, boolean failOnDataError) {
        return new Bundle();
    }
}
