// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: the token a Weibo
// sign-in hands back, read from the sign-in's result values.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final Bundle values;

    private Oauth2AccessToken(Bundle values) {
        this.values = values;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values);
    }

    public String getUid() {
        return values.getString("uid");
    }

    public String getToken() {
        return values.getString("access_token");
    }
}
