/*
 * Closes the note editor activity whenever the attached dialog button is clicked, whatever the
 * button index.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final NoteViewEditorActivity activity;
    
    FinishClickListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
