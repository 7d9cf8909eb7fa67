/*
 * Receives Facebook SDK callback results for SelectPageActivity. Success finishes the activity,
 * while cancel and error only write a debug log under the activity's tag and leave it open.
 */
package com.garraro.notes;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

class FacebookLoginListener
implements FacebookCallback<com.facebook.c.ac> {
    final SelectPageActivity activity;

    FacebookLoginListener(SelectPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(com.facebook.c.ac result) {
        Log.d("SelectPageActivity", "onSuccess,pendingAction=onSuccess");
        // Finishing is the only action taken; the result object is not read.
        this.activity.finish();
    }

    @Override
    public void onCancel() {
        Log.d("SelectPageActivity", "2,pendingAction=onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        Log.d("SelectPageActivity", "3,pendingAction=onError exception=" + error);
    }
}
