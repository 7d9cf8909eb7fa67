/*
 * Opens the privacy page activity when the privacy label on the about screen is tapped, using the
 * about activity as the launching context.
 */
package com.garraro.sc002.everwell;

import android.content.Intent;
import android.view.View;

class PrivacyTextClickListener implements View.OnClickListener {
    final AboutPageActivity activity;

    PrivacyTextClickListener(AboutPageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PrivacyPageActivity.class);
        activity.startActivity(intent);
    }
}
