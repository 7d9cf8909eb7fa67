/*
 * Navigates the editor to the tapped page while the activity is not flagged as initialized; the
 * direction flag is true when the tapped position lies after the current page.
 */
package com.garraro.notes;

import android.view.View;
import android.widget.AdapterView;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final NoteViewEditorActivity activity;
    
    NoteItemClickListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!activity.isInitialized) {
            final boolean bMove = (position > activity.currentPage);
            activity.navigatePage(bMove, position);
        }
    }
}
