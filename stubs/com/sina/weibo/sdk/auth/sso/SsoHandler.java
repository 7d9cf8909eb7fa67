// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler, the Weibo sign-in.
// There is no Weibo app or web sign-in here: every sign-in reports back cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }
}
