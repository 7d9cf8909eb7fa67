/*
 * Reacts to a value change by dismissing the left panel, setting isLoaded to false for step 0 and
 * to true for any other step, then calling slideForwardOnce in both cases.
 */
package com.garraro.notes;

import com.garraro.shape.view.OnValueChangedListener;

class ViewModeListener implements OnValueChangedListener {
    final NoteViewEditorActivity activity;
    
    ViewModeListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int step) {
        activity.leftPanel.dismiss();
        if (step == 0) {
            activity.isLoaded = false;
            activity.slideForwardOnce();
        } else {
            activity.isLoaded = true;
            activity.slideForwardOnce();
        }
    }
}
