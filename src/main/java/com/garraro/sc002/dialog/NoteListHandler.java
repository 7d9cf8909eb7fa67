package com.garraro.sc002.dialog;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garraro.notes.NoteData;
import com.garraro.notes.R;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.note3.notes.NoteManager;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.HashMap;

/**
 * Messages of NoteActivity. On the main looper (operationHandler): 1/2 copy/move done, 3/4 delete
 * confirmed/cancelled, 5 delete/rename done, 6/7 new folder cancel/OK, 8/9 rename cancel/OK, 257
 * show a row's thumbnail. On the decode thread (uiHandler): 256 loads a row's thumbnail.
 */
class NoteListHandler extends Handler {
    final NoteActivity activity;

    NoteListHandler(NoteActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
            case 5:
                activity.setOptionMode(ListMode.OPTION_NORMAL);
                activity.refreshList();
                break;
            case 3: {
                // Notes (type 0) and folders (type 1, with their notes) are deleted in their modes.
                HashMap notes = new HashMap();
                HashMap folders = new HashMap();
                for (Object id : activity.selectedItems.keySet()) {
                    ((Integer) activity.selectedItems.get(id) == 1 ? folders : notes).put(id, "");
                }
                if (!notes.isEmpty()) {
                    new NoteManager(activity, this).executeNoteMap(notes, 0, 5);
                }
                if (!folders.isEmpty()) {
                    new NoteManager(activity, this).executeNoteMap(folders, 1, 5);
                }
                break;
            }
            case 4:
                if (activity.optionMode == ListMode.OPTION_NORMAL) {
                    activity.selectedItems.clear();
                }
                break;
            case 7: {
                // The folder was added under its default title; the entered title replaces it.
                ContentValues values = new ContentValues();
                values.put("title", (String) msg.obj);
                activity.getContentResolver().update(NoteUriContract.CONTENT_URI, values,
                        "type = 1 AND parent = ? AND title = ?",
                        new String[] { String.valueOf(activity.currentFolderId), activity.newFolderTitle });
                activity.refreshList();
                break;
            }
            case 6:
                activity.refreshList();
                break;
            case 9: {
                NoteData item = activity.selectedItem;
                new NoteManager(activity, this).executeRenameTask(item.getTimestamp(), item.getKind() == 1 ? 1 : 0,
                        item.getTitle(), (String) msg.obj, 5);
                break;
            }
            case 256: {
                NoteData data = (NoteData) msg.obj;
                if (!TextUtils.isEmpty(data.getContent())
                        && activity.fileOperator.loadBitmap(data.getLocation(), data.getContent()) != null) {
                    activity.operationHandler.obtainMessage(257, data).sendToTarget();
                }
                break;
            }
            case 257: {
                // Drawn from the cache filled on the decode thread, if the row still shows this note.
                NoteData data = (NoteData) msg.obj;
                View row = activity.listView == null ? null : activity.listView.findViewWithTag(data);
                if (row == null) {
                    break;
                }
                Bitmap bitmap = NoteFiles.isNoteDirectory(data.getLocation())
                        ? activity.fileOperator.loadCachedBitmap(data.getContent(), true)
                        : activity.fileOperator.decodeBitmapFile(data.getContent(), true);
                if (bitmap != null) {
                    ImageView thumb = (ImageView) row.findViewById(R.id.file_icon_thumb);
                    thumb.setImageBitmap(bitmap);
                    thumb.setVisibility(View.VISIBLE);
                    row.findViewById(R.id.file_icon_l).setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }
}
