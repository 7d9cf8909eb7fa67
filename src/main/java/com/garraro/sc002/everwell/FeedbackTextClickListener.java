package com.garraro.sc002.everwell;

import android.view.View;

/**
 * Does the same as FeedbackClickListener, but for the text label.
 */
class FeedbackTextClickListener implements View.OnClickListener {
    final AboutPageActivity activity;

    FeedbackTextClickListener(AboutPageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openFeedback();
    }
}
