/*
 * Moves the selected notes under a new parent in the background while a wait dialog shows. It then
 * toasts the number of rows updated and signals the manager's handler with the caller's message
 * code. Rather than updating notes one at a time, it collects one update per selected id and
 * applies them all as a single content-provider batch.
 */
package com.garraro.sc002.note3.notes;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.net.Uri;
import android.os.AsyncTask;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class MoveNotesTask extends AsyncTask<Void, Void, Void> {
    private final NoteManager manager;
    private HashMap selectedIds;
    private Long targetParentId;
    private int messageWhat;
    private int movedCount = 0;

    public MoveNotesTask(final NoteManager manager, HashMap selectedIds, Long targetParentId, int messageWhat) {
        this.manager = manager;
        this.messageWhat = messageWhat;
        this.targetParentId = targetParentId;
        // Copying the map keeps the background loop independent of later changes to the caller's
        // selection.
        this.selectedIds = new HashMap(selectedIds);

        if (manager.pg != null && manager.pg.isShowing()) {
            manager.pg.dismiss();
        }
        manager.pg = manager.createWaitDialog();
        manager.pg.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return moveNotes(params);
    }

    protected Void moveNotes(Void... params) {
        // An empty selection skips the batch, and the toast then reports 0.
        if (selectedIds == null || selectedIds.isEmpty()) {
            return null;
        }
        Uri uri = NoteUriContract.CONTENT_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        Iterator it = selectedIds.keySet().iterator();
        while (it.hasNext()) {
            try {
                // Pauses one millisecond per id. An interrupt is only logged, and building
                // continues.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long id = (Long) it.next();
            // Each operation sets the parent column of the row whose _id matches, with the id
            // bound as a string argument.
            ContentProviderOperation op = ContentProviderOperation.newUpdate(uri)
                    .withSelection("_id = ?", new String[]{String.valueOf(id)})
                    .withValue("parent", targetParentId)
                    .build();
            operations.add(op);
        }

        // Counts are summed only if the batch returns. If it throws, movedCount stays 0 and the
        // toast still appears. For example, three ids that each match one row give 1 + 1 + 1 = 3,
        // and an id with no matching row adds 0.
        try {
            ContentProviderResult[] results = manager.mContext.
                    getContentResolver().applyBatch("com.melrolia.provider.Note", operations);
            if (results != null) {
                for (int i = 0; i < results.length; i++) {
                    ContentProviderResult result = results[i];
                    movedCount += result.count.intValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        // The count shown is rows the provider reported as updated, not the number of selected
        // ids.
        String text = String.format(manager.mContext.getString(R.string.fih_notepad_has_moved), movedCount);
        ToastHelper.showToast(manager.mContext, text);
        manager.mHandler.sendEmptyMessage(messageWhat);
    }
}
