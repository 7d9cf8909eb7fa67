/*
 * Refreshes the note list in three steps. On the main thread it shows progress and closes the
 * activity's cursor. In the background it registers the storage receiver. Back on the main thread
 * it dismisses progress and reloads the list. doInBackground always returns true, so refreshList
 * always runs.
 */
package com.garraro.notes;

import android.os.AsyncTask;
import android.util.Log;

class NotesRefreshTask
extends AsyncTask<Void, Void, Boolean> {
    final NotesActivity activity;

    NotesRefreshTask(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The progress shown here is dismissed in onPostExecute.
        this.activity.showProgress();
        this.activity.closeCursor();
        Log.d(NotesActivity.TAG, "UpdateContentAsyncTask onPreExecute");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean result = true;
        // This runs off the main thread, so registerStorageReceiver must not touch views.
        this.activity.registerStorageReceiver();
        Log.d(NotesActivity.TAG, "UpdateContentAsyncTask doInBackground");
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.activity.dismissProgress();
        Log.d(NotesActivity.TAG, "UpdateContentAsyncTask onPostExecute result=" + result);
        if (result.booleanValue()) {
            this.activity.refreshList();
        }
        super.onPostExecute(result);
    }
}
