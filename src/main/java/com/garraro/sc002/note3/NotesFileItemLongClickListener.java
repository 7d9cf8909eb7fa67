package com.garraro.sc002.note3;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the rename/delete dialog 10010 for the long-pressed row.
 */
class NotesFileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NotesFileListActivity activity;

    NotesFileItemLongClickListener(NotesFileListActivity a) {
        activity = a;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putInt("CURRENT_LONGPRESS_SELECTION", position);
        activity.showDialog(10010, args);
        return true;
    }
}
