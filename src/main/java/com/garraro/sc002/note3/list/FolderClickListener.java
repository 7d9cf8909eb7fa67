/*
 * Handles a tap on a folder row's settings icon, which FolderListAdapter binds with that row's
 * summary and position. When the adapter's context is a NotesActivity, it opens the note menu for
 * notebook lists and the tag menu for any other list type.
 */
package com.garraro.sc002.note3.list;

import android.view.View;

import com.garraro.notes.NotesActivity;
import com.garraro.sc002.note3.model.FilterMode;
import com.garraro.sc002.note3.model.NoteSummary;

class FolderClickListener  implements View.OnClickListener {
    final FolderListAdapter adapter;
    private final NoteSummary item;
    private final int position;

    FolderClickListener(FolderListAdapter adapter, NoteSummary item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With any other context the tap does nothing.
        if (adapter.getContext() instanceof NotesActivity) {
            NotesActivity activity = (NotesActivity) adapter.getContext();
            if (adapter.listType == FilterMode.NOTEBOOKS) {
                activity.showNoteMenu(item, position);
            } else {
                activity.showTagMenu(item, position);
            }
        }
    }
}
