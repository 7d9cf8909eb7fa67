/*
 * Copies the selected notes to a target in the background while a wait dialog shows, then toasts
 * how many copies succeeded. Afterwards it signals the manager's handler with the caller's message
 * code. The dialog lives in manager.pg, which each task replaces on construction and dismisses
 * when it finishes.
 */
package com.garraro.sc002.note3.notes;

import android.os.AsyncTask;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

import java.util.HashMap;
import java.util.Iterator;

class CopyNotesTask extends AsyncTask<Void, Void, Void> {

    private final NoteManager manager;
    private HashMap selectedIds;
    private long targetId;
    private int messageWhat;
    private int copiedCount = 0;

    public CopyNotesTask(final NoteManager manager, HashMap selectedIds, long targetId, int messageWhat) {
        this.manager = manager;
        this.messageWhat = messageWhat;
        this.targetId = targetId;
        // Copying the map keeps the background loop independent of later changes to the caller's
        // selection.
        this.selectedIds = new HashMap(selectedIds);

        // Any dialog still showing from an earlier task is closed before this task installs its
        // own.
        if (manager.pg != null && manager.pg.isShowing()) {
            manager.pg.dismiss();
        }
        manager.pg = manager.createWaitDialog();
        manager.pg.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return copyNotes(params);
    }

    protected Void copyNotes(Void... params) {
        if (selectedIds == null || selectedIds.isEmpty()) {
            return null;
        }

        Iterator it = selectedIds.keySet().iterator();
        while (it.hasNext()) {
            try {
                // Pauses one millisecond per note. An interrupt is only logged, and the loop
                // carries on.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long id = (Long) it.next();
            // Only copies that report success are counted, so a partial failure shows a smaller
            // number than the selection size.
            if (manager.copyNoteWithFiles(id, targetId)) {
                copiedCount++;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);

        if (manager.pg != null && manager.pg.isShowing()) {
            manager.pg.dismiss();
        }

        String text = String.format(manager.mContext.getString(R.string.fih_notepad_has_copied), copiedCount);
        ToastHelper.showToast(manager.mContext, text);
        // Sent last, after the dialog is dismissed and the toast is shown.
        manager.mHandler.sendEmptyMessage(messageWhat);
    }
}
