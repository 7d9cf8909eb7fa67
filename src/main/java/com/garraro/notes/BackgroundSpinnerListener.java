package com.garraro.notes;

import android.view.View;
import android.widget.AdapterView;

class BackgroundSpinnerListener
implements AdapterView.OnItemSelectedListener {
    final BackgroundSelectActivity activity;

    BackgroundSpinnerListener(BackgroundSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View selectedView, int position, long id) {
        // Positions past the end clamp to the last background, so position 7 with 5 backgrounds
        // shows index 4.
        if (position >= BackgroundSelectActivity.BACKGROUNDS.length) {
            position = BackgroundSelectActivity.BACKGROUNDS.length - 1;
        }
        // A flagged selection only updates the preview and clears the flag.
        if (this.activity.skipNextSelection) {
            this.activity.previewView.setImageResource(BackgroundSelectActivity.BACKGROUNDS[position]);
            this.activity.skipNextSelection = false;
        } else {
            this.activity.selectedIndex = position;
            // Dropping the pending message first means rapid changes fire once, 300 ms after the
            // last one.
            this.activity.delayHandler.removeMessages(1);
            this.activity.delayHandler.sendEmptyMessageDelayed(1, 300L);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
