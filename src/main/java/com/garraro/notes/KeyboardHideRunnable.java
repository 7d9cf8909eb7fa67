/*
 * Hides the soft keyboard of the edit layout's text field, except when the activity is in alt mode
 * and the edit layout is in state 0.
 */
package com.garraro.notes;

import com.garraro.sc002.device.DimenUtils;

class  KeyboardHideRunnable implements Runnable {
    final NoteViewEditorActivity activity;
    
    KeyboardHideRunnable(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isAltMode() || activity.editLayout.getState() != 0) {
            DimenUtils.hideSoftInput(activity, activity.editLayout.getEditText());
        }
    }
}
