/*
 * Shows the privacy page; everything on the screen comes from its layout resource, with no other
 * behavior.
 */
package com.garraro.sc002.everwell;

import android.app.Activity;
import android.os.Bundle;

import com.garraro.notes.R;

public class PrivacyPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everwell_privacy_page);
    }
}
