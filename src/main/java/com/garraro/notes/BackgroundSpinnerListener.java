/*
 * Reacts to spinner selections for BackgroundSelectActivity by reading and writing the activity's
 * firstSelection, preview, selectedPosition and handler fields.
 */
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
        // Clamps the position to the last notebook resource so the indexing below stays in range,
        // e.g. position 7 with 5 resources becomes 4.
        if (position >= BackgroundSelectActivity.notebookResources.length) {
            position = BackgroundSelectActivity.notebookResources.length - 1;
        }
        // While firstSelection is set, the image is shown at once; later selections are debounced
        // instead.
        if (this.activity.firstSelection) {
            this.activity.preview.setImageResource(BackgroundSelectActivity.notebookResources[position]);
            this.activity.firstSelection = false;
        } else {
            this.activity.selectedPosition = position;
            // Any pending message 1 is removed before a new one is posted 300 ms out, so rapid
            // changes produce one message that carries the last selectedPosition.
            this.activity.handler.removeMessages(1);
            this.activity.handler.sendEmptyMessageDelayed(1, 300L);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
