package com.garraro.sc002.everwell;

import android.view.View;

/**
 * Does the same as RateClickListener, but for the text label.
 */
class RateTextClickListener implements View.OnClickListener {
    final AboutPageActivity activity;

    RateTextClickListener(AboutPageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openRatePage();
    }
}
