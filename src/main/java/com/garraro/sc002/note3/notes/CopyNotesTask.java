package com.garraro.sc002.note3.notes;

import android.os.AsyncTask;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Copies each selected note to targetId in the background and reports how many copies succeeded.
 */
class CopyNotesTask extends AsyncTask<Void, Void, Void> {

    private final NoteManager mainActivity;
    private HashMap selectedIds;
    private long targetId;
    private int messageWhat;
    private int copiedCount = 0;

    /**
     * Must run on the UI thread, since it dismisses any showing wait dialog and shows a new one.
     * The map is copied, so later changes to the caller's map do not affect this run.
     */
    public CopyNotesTask(final NoteManager mainActivity, HashMap selectedIds, long targetId, int messageWhat) {
        this.mainActivity = mainActivity;
        this.messageWhat = messageWhat;
        this.targetId = targetId;
        this.selectedIds = new HashMap(selectedIds);

        if (mainActivity.pg != null && mainActivity.pg.isShowing()) {
            mainActivity.pg.dismiss();
        }
        mainActivity.pg = mainActivity.createWaitDialog();
        mainActivity.pg.show();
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
                // Sleeps 1 ms per item. An interrupt is only logged and the loop continues.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Keys must be Long. Any other key type throws ClassCastException.
            long id = (Long) it.next();
            if (mainActivity.copyNoteWithFiles(id, targetId)) {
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

        if (mainActivity.pg != null && mainActivity.pg.isShowing()) {
            mainActivity.pg.dismiss();
        }

        String text = String.format(mainActivity.mContext.getString(R.string.fih_notepad_has_copied), copiedCount);
        ToastHelper.showToast(mainActivity.mContext, text);
        // The handler message follows the toast. messageWhat comes from the caller.
        mainActivity.mHandler.sendEmptyMessage(messageWhat);
    }
}
