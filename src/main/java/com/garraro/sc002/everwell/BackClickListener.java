/*
 * Closes the about screen when the back icon is tapped, by finishing the activity it was given.
 */
package com.garraro.sc002.everwell;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final AboutPageActivity activity;

    BackClickListener(AboutPageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
