// Stand-in for Google Analytics' (v3, obfuscated) usage flags that com.google.a.a.a.an records.
package com.google.a.a.a;

enum am {
    SET_DRY_RUN,
    GET_DRY_RUN,
    GET_APP_OPT_OUT
}
