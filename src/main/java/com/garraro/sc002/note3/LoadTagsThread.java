/*
 * Reads every row of the provider's tag table on its own thread. Each row becomes a
 * SelectableItem, preselected when activity.isNoteInTag reports that tag id. The items are
 * appended to activity.tags, and the list is then posted to activity.handler as a message with
 * what 1.
 */
package com.garraro.sc002.note3;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.garraro.sc002.note3.list2.SelectableItem;
import com.garraro.sc002.provider.NoteUriContract;

class LoadTagsThread extends Thread {
    final Note3TagDialogActivity activity;

    LoadTagsThread(Note3TagDialogActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Uri notebookUri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag");

        Cursor tagCursor = activity.getContentResolver().query(notebookUri, null, null, null, null);
        // A null cursor or an empty table adds no items, but the message is still sent with
        // activity.tags as it stands.
        if (tagCursor != null && tagCursor.moveToFirst()) {
            do {
                if (tagCursor.isAfterLast()) {
                    break;
                }
                String tagName = tagCursor.getString(tagCursor
                        .getColumnIndex("tag_name"));
                int tagId = tagCursor.getInt(tagCursor
                        .getColumnIndex("_id"));
                boolean ischecked = false;
                ischecked = activity.isNoteInTag(tagId);
                // activity.tags is appended to, never replaced, so a second run lists every tag
                // twice.
                activity.tags.add(new SelectableItem(tagId, tagName, ischecked));

            } while (tagCursor.moveToNext());
        }
        if (tagCursor != null) {
            tagCursor.close();
        }
        // The list is handed over by message so the adapter update runs in the handler's
        // handleMessage rather than on this thread.
        Message m = activity.handler.obtainMessage();
        m.what = 1;
        m.obj = activity.tags;
        activity.handler.sendMessage(m);

    }
}
