package com.garraro.sc002.note3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garraro.sc002.note3.model.NoteSummary;

/**
 * Opens the tapped notebook in NotesFileListActivity as the target of the move or copy that
 * started FolderListActivity ("FILE_IDS", "OPERATION"); FolderListActivity closes when it returns.
 */
class FolderListClickListener implements AdapterView.OnItemClickListener {
    final FolderListActivity activity;

    FolderListClickListener(FolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteSummary notebook = (NoteSummary) parent.getItemAtPosition(position);
        if (notebook == null) {
            return;
        }
        Intent intent = new Intent(activity, NotesFileListActivity.class);
        intent.putExtras(activity.getIntent());
        intent.putExtra("IS_FILE_OPERATION", true);
        intent.putExtra("ID", notebook.getNoteId());
        intent.putExtra("TITLE", notebook.getTitle());
        activity.startActivityForResult(intent, 1234);
    }
}
