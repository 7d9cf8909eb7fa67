package com.garraro.sc002.note3;

import android.view.View;

/**
 * The guide's start button closes the guide.
 */
class UpdateGuideCloseListener implements View.OnClickListener {
    final Note3UpdateGuide activity;

    UpdateGuideCloseListener(Note3UpdateGuide a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
