/*
 * Copies a list of notes under a parent in the background while a dialog from
 * NotesListUtils.createDialog is shown. Afterwards it toasts how many copies succeeded and sends
 * message 1 to the owner's handler. The constructor dismisses and replaces the owner's shared
 * dialog, so the task must be created on the main thread.
 */
package com.garraro.notes;

import android.os.AsyncTask;
import android.util.Log;

import com.garraro.sc002.device.ToastHelper;

import java.util.ArrayList;

class NoteCopyTask
extends AsyncTask<Void, Void, Void> {
    final NotesListUtils owner;
    private int copiedCount = 0;
    private ArrayList<Long> noteIds;
    private long parentId;

    public NoteCopyTask(NotesListUtils owner, ArrayList<Long> noteIds, long pid) {
        this.owner = owner;
        // The list is copied so later changes to the caller's list do not reach the running task.
        this.noteIds = new ArrayList(noteIds);
        this.parentId = pid;
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        owner.dialog = owner.createDialog();
        owner.dialog.show();
        Log.i("NotesListUtils", "CopyTask CopyTask");
    }

    @Override
    protected Void doInBackground(Void ... params) {
        Log.i("NotesListUtils", "CopyTask doInBackground");
        for (int i = 0; i < this.noteIds.size(); ++i) {
            // Each note is copied by its own call, and a false return skips the count, so
            // copiedCount holds successes only, e.g. 3 of 5.
            if (!NotesListUtils.accessCopyNote(owner, this.noteIds.get(i), this.parentId)) continue;
            ++this.copiedCount;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        Log.i("NotesListUtils", "CopyTask onPostExecute");
        // The count fills the format string's placeholder in the toast text.
        String msg = String.format(owner.activity.getString(R.string.fih_notepad_has_copied), this.copiedCount);
        ToastHelper.showToast(owner.activity, msg);
        owner.handler.sendEmptyMessage(1);
    }
}
