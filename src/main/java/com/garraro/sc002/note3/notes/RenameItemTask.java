/*
 * Renames one item in the background under a wait dialog, choosing the manager calls by
 * manager.mode, then notifies the handler. Only mode 1 can report a name conflict. It does so
 * through nameAvailable, which onPostExecute reads on the UI thread to show a toast.
 */
package com.garraro.sc002.note3.notes;

import android.os.AsyncTask;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

class RenameItemTask extends AsyncTask<Void, Void, Void> {
    private final NoteManager manager;
    private long itemId;
    private String newName;
    private String parentName;
    private int messageWhat;
    /**
     * Starts true, so modes 0 and 2 never show the conflict toast.
     */
    boolean nameAvailable = true;

    public RenameItemTask(final NoteManager manager, long itemId, String newName, String parentName,
                          int messageWhat) {
        this.manager = manager;
        if (manager.pg != null && manager.pg.isShowing()) {
            manager.pg.dismiss();
        }
        this.messageWhat = messageWhat;
        this.itemId = itemId;
        this.newName = newName;
        this.parentName = parentName;
        manager.pg = manager.createWaitDialog();
        manager.pg.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return renameItem(params);
    }

    protected Void renameItem(Void... params) {
        // mode 0: all notes, 1: notebooks, 2: tags
        if (manager.mode == 2) {
            // Tag mode runs two steps in order: processTaggedNotes with both names, then assignTag
            // with parentName.
            manager.processTaggedNotes(itemId, newName, parentName);
            manager.assignTag(parentName, itemId);
        } else if (manager.mode == 1) {
            // Notebook mode uses only parentName and itemId, and its boolean result decides the
            // conflict toast.
            nameAvailable = manager.updateNoteTitle(parentName, itemId);
        } else if (manager.mode == 0) {
            // All-notes mode applies the edit first, then renames the note using parentName.
            manager.applyNoteEdit(itemId, newName, parentName);
            manager.renameNote(itemId, parentName);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        if (manager.pg != null && manager.pg.isShowing()) {
            manager.pg.dismiss();
        }
        if (!nameAvailable) {
            ToastHelper.showToastResId(manager.mContext, R.string.fih_note_list_name_already_exists);
        }
        manager.mHandler.sendEmptyMessage(messageWhat);
    }
}
