package com.garraro.sc002.dialog;

import android.os.AsyncTask;

import com.garraro.sc002.note.data.NoteExporter;

class ExportNoteTask extends AsyncTask<String, String, String> {
    final NoteActivity activity;

    ExportNoteTask(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return exportNote(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showProgress(values);
    }

    @Override
    protected void onPostExecute(String result) {
        finishExport(result);
    }

    /**
     * Runs on the background thread and always returns null, so the result passed on carries no
     * data.
     */
    protected String exportNote(String... params) {
        NoteExporter.refresh(this.activity);
        return null;
    }

    protected void showProgress(String... params) {
    }

    /**
     * Runs on the UI thread after the export, so the activity callback may touch views.
     */
    protected void finishExport(String result) {
        this.activity.refreshList();
    }
}
