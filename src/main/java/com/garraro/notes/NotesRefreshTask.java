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
        // toggleProgress runs once here and once in onPostExecute, so the two calls must stay
        // paired.
        this.activity.toggleProgress();
        this.activity.prepareList();
        Log.d(NotesActivity.TAG, "UpdateContentAsyncTask onPreExecute");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean result = true;
        // This runs off the main thread, so reloadNotes must not touch views.
        this.activity.reloadNotes();
        Log.d(NotesActivity.TAG, "UpdateContentAsyncTask doInBackground");
        // The result is always true, so onPostExecute always refreshes the list.
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.activity.toggleProgress();
        Log.d(NotesActivity.TAG, "UpdateContentAsyncTask onPostExecute result=" + result);
        if (result.booleanValue()) {
            this.activity.refreshList();
        }
        super.onPostExecute(result);
    }
}
