// Stand-in for the Facebook SDK's app call (obfuscated com.facebook.b.a_2): one share call, known
// by its id.
package com.facebook.b;

import java.util.UUID;

public class a_2 {
    private final UUID callId = UUID.randomUUID();

    public UUID c() {
        return callId;
    }
}
