// Stand-in for the Facebook SDK's login manager (obfuscated in com.facebook.c). There is no
// Facebook sign-in here: no permission is ever granted and every login reports back cancelled.
package com.facebook.c;

import android.app.Activity;

import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<ac> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(FacebookCallback<ac> callback) {
        this.callback = callback;
    }

    /** Whether the signed-in user granted the permission; nobody is signed in here. */
    public boolean hasPermission(String permission) {
        return false;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
