/*
 * Click handler that opens PrivacyPageActivity from the stored context; PrivacyWarningDialog
 * attaches one to its privacy link text.
 */
package com.garraro.sc002.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garraro.sc002.everwell.PrivacyPageActivity;

class PrivacyLinkClickListener implements View.OnClickListener {
    private final Context context;

    PrivacyLinkClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, PrivacyPageActivity.class);
        context.startActivity(intent);
    }
}
