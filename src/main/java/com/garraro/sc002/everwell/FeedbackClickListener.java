package com.garraro.sc002.everwell;

import android.view.View;

/**
 * Opens a message for feedback from the icon of the about screen.
 */
class FeedbackClickListener implements View.OnClickListener {
    final AboutPageActivity activity;

    FeedbackClickListener(AboutPageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.openFeedback();
    }
}
