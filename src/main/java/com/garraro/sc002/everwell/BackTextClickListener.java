/*
 * Closes the about screen when the back label is tapped, by finishing the activity passed to the
 * constructor.
 */
package com.garraro.sc002.everwell;

import android.view.View;

class BackTextClickListener implements View.OnClickListener {
    final AboutPageActivity aboutpage;
    BackTextClickListener(AboutPageActivity a) {
        aboutpage = a;
    }

    @Override
    public void onClick(View v) {
        aboutpage.finish();
    }
}
