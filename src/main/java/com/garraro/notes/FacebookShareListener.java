/*
 * Receives Facebook SDK callback results for SelectPageActivity, with the same outcome as
 * FacebookLoginListener. Only success finishes the activity.
 */
package com.garraro.notes;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

class FacebookShareListener
implements FacebookCallback<com.facebook.d.p> {
    final SelectPageActivity activity;

    FacebookShareListener(SelectPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Log.d("SelectPageActivity", "Canceled");
    }

    @Override
    public void onError(FacebookException error) {
        // Only a debug log is written; the user gets no message and the activity stays open.
        Log.d("SelectPageActivity", String.format("FacebookCallback FacebookException Error: %s", error.toString()));
    }

    @Override
    public void onSuccess(com.facebook.d.p result) {
        Log.d("SelectPageActivity", "Success!");
        // The result object is not read before the activity closes.
        this.activity.finish();
    }
}
