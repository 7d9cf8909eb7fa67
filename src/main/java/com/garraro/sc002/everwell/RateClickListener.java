package com.garraro.sc002.everwell;

import android.view.View;

/**
 * Opens the store page for rating from the icon of the about screen.
 */
class RateClickListener implements View.OnClickListener {
    final AboutPageActivity activity;

    RateClickListener(AboutPageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openRatePage();
    }
}
