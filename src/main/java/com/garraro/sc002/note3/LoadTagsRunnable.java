package com.garraro.sc002.note3;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.garraro.sc002.note3.list2.SelectableItem;
import com.garraro.sc002.provider.NoteUriContract;

/**
 * Reads all tags into the dialog's list, checking those the note already has, and posts the list
 * to tagHandler as message 1.
 */
class LoadTagsRunnable implements Runnable {
    final TagDialog dialog;

    LoadTagsRunnable(TagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Uri tagUri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag");
        Cursor c = dialog.context.getContentResolver().query(tagUri, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                int tagId = c.getInt(c.getColumnIndex("_id"));
                String tagName = c.getString(c.getColumnIndex("tag_name"));
                boolean checked = dialog.existingTags != null
                        && dialog.existingTags.contains(Integer.valueOf(tagId));
                dialog.tagItems.add(new SelectableItem(tagId, tagName, checked));
            }
            c.close();
        }
        Message m = dialog.tagHandler.obtainMessage(1, dialog.tagItems);
        dialog.tagHandler.sendMessage(m);
    }
}
