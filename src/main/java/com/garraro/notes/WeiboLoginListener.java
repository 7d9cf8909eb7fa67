/*
 * Handles Weibo authorization for SelectPageActivity. On completion it parses an OAuth2 access
 * token from the returned bundle and stores it with AccessTokenStore under the application
 * context. Cancel and exception callbacks do nothing.
 */
package com.garraro.notes;

import android.os.Bundle;

import com.garraro.sc002.note3.social.weibo.AccessTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboLoginListener
implements WeiboAuthListener {
    final SelectPageActivity activity;

    WeiboLoginListener(SelectPageActivity activity) {
        this.activity = activity;
    }

    public void onCancel() {
    }

    public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        AccessTokenStore.saveToken(this.activity.getApplicationContext(), accessToken);
    }

    public void onWeiboException(WeiboException e) {
    }
}
