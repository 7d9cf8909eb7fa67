/*
 * Moves selected notes under a new parent in the background. It builds one content-provider update
 * per note and applies them as a single batch while the owner's dialog is shown. Keys of the
 * selection map are note ids and its values are integers. Afterwards the summed row counts are
 * toasted and message 2 is sent to the owner's handler. The constructor replaces the owner's
 * shared dialog, so the task must be created on the main thread.
 */
package com.garraro.notes;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.os.AsyncTask;

import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.device.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class NoteMoveTask
extends AsyncTask<Void, Void, Void> {
    final NotesListUtils owner;
    private ArrayList<Long> noteIds;
    /**
     * A copy of the selection, id to integer value. It stays null for an empty selection, which
     * doInBackground never reads because noteIds is then empty too.
     */
    private HashMap selectionMap;
    private int movedCount = 0;
    private Long parentId;

    public NoteMoveTask(NotesListUtils owner, HashMap selection, Long pid) {
        this.owner = owner;
        this.noteIds = new ArrayList();
        this.parentId = pid;
        // An empty selection gives an empty id list, so doInBackground does nothing and the toast
        // reports 0.
        if (!selection.isEmpty()) {
            this.selectionMap = new HashMap(selection);
            Iterator iterator = selection.keySet().iterator();
            while (iterator.hasNext()) {
                this.noteIds.add((Long)iterator.next());
            }
        }
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        owner.dialog = owner.createDialog();
        owner.dialog.show();
    }

    @Override
    protected Void doInBackground(Void ... params) {
        if (!this.noteIds.isEmpty()) {
            ArrayList opList = new ArrayList();
            Iterator iterator = this.noteIds.iterator();
            while (iterator.hasNext()) {
                long id = (Long)iterator.next();
                // The value for each id must be a non-null Integer, or the unboxing throws.
                int value = (Integer)this.selectionMap.get(id);
                // only entries whose selection value is 0 get the new parent
                if (value != 0) continue;
                // Matches one row by _id and sets its parent column, so each operation touches at
                // most that note.
                opList.add(ContentProviderOperation.newUpdate(NoteUriContract.CONTENT_URI).withSelection("_id = ?", new String[]{String.valueOf(id)}).withValue("parent", this.parentId).build());
            }
            try {
                ContentResolver resolver = owner.activity.getContentResolver();
                // All updates go to the provider in one call. If it throws, the stack trace is
                // printed and movedCount stays 0.
                ContentProviderResult[] result = resolver.applyBatch("com.melrolia.provider.Note", opList);
                if (result != null) {
                    for (int i = 0; i < result.length; ++i) {
                        ContentProviderResult res = result[i];
                        // Adds each update's affected row count, e.g. three updates of one row
                        // each give movedCount 3.
                        this.movedCount += res.count.intValue();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        String msg = String.format(owner.activity.getString(R.string.fih_notepad_has_moved), this.movedCount);
        ToastHelper.showToast(owner.activity, msg);
        // Message 2 tells the owner's handler the move finished, distinct from the copy task's
        // message 1.
        owner.handler.sendEmptyMessage(2);
    }
}
