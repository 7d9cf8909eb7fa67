/*
 * Saves the open note and, when it is in view mode, exports its plain text through NoteExporter
 * before finishing or setting up the editor. onPreExecute manages the progress indicator and
 * orientation. encryptAndSave runs on the worker thread and updates the encrypt.ml archive.
 * onSaveResult runs on the UI thread, handles the export, and then finishes the activity, builds
 * its views on first open, or does neither. The orientation is unlocked at the end in every case,
 * even when onPreExecute never locked it.
 */
package com.garraro.notes;

import android.net.Uri;
import android.os.AsyncTask;

import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.device.ZipUtils;
import com.garraro.sc002.note.data.NoteExporter;

import java.io.File;

class SaveNoteTask extends AsyncTask
{
    final NoteViewEditorActivity activity;

    SaveNoteTask(NoteViewEditorActivity notes_note_view_editor)
    {
        super();
        activity = notes_note_view_editor;
    }

    @Override
    protected void onPreExecute()
    {
        android.util.Log.e(NoteViewEditorActivity.TAG, "SaveNoteAsyncTask=onPreExecute=");
        // On first open the progress indicator is left alone here, and onSaveResult hides it after
        // initViews.
        if(!activity.isFirstOpen)
        {
            activity.hideProgress();
        }
        // Progress and the orientation lock are taken only when the one-image flag is set outside
        // a first open.
        if(AppFlags.isOneImage() && !activity.isFirstOpen)
        {
            activity.orientationLocker.lockOrientation();
            activity.showProgress();
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return encryptAndSave((Void[])aobj);
    }

    /**
     * Does work only in view mode. With a non-empty note name, the note folder is zipped to
     * encrypt.ml with the name as the password argument. Without a name, any existing encrypt.ml
     * is deleted. Returns false only when the zip fails.
     */
    protected Boolean encryptAndSave(Void avoid[])
    {
        android.util.Log.e(NoteViewEditorActivity.TAG, "SaveNoteAsyncTask=doInBackground=");
        boolean saved = true;
        if(activity.isViewMode)
        {
            activity.noteModel.save();
            if(activity.noteName != null && !activity.noteName.isEmpty())
            {
                // For example, a notePath of "/notes/a" gives an archive path of
                // "/notes/a//encrypt.ml".
                String archivePath = activity.notePath + "//encrypt.ml";
                saved = ZipUtils.zipFolderWithPassword(activity.notePath, archivePath, activity.noteName);
            } else
            {
                File file = new File(activity.notePath + "//encrypt.ml");
                if(file.exists())
                {
                    file.delete();
                }
            }
        }
        return Boolean.valueOf(saved);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onSaveResult((Boolean)obj);
    }

    protected void onSaveResult(Boolean saved)
    {
        android.util.Log.e(NoteViewEditorActivity.TAG, (new StringBuilder("SaveNoteAsyncTask=result=")).append(saved).toString());
        // The else branch is reached when encryptAndSave could not zip the note.
        if(saved.booleanValue())
        {
            // The one-image flag is cleared only after a successful save, so a failed save leaves
            // it set for the next run.
            if(AppFlags.isOneImage())
            {
                AppFlags.setOneImage(false);
            }
            android.util.Log.e(NoteViewEditorActivity.TAG, (new StringBuilder("SaveNoteAsyncTask=mSaveState=")).append(activity.isViewMode).toString());
            // Non-null attachments force the export branch, even when the note was not in view
            // mode.
            if(activity.attachments != null)
            {
                activity.isViewMode = true;
            }
            if(activity.isViewMode)
            {
                // View mode is cleared before exporting, so the next run of encryptAndSave skips
                // the model save unless something sets the flag again.
                activity.isViewMode = false;
                Uri uri1 = activity.getIntent().getData();
                String text = activity.contentEditor.getText().toString().trim();
                // strip object replacement characters left by embedded spans
                StringBuilder stringbuilder = new StringBuilder();
                for(int l = 0; l < text.length();)
                {
                    char c = text.charAt(l);
                    if(c != '\uFFFC')
                    {
                        stringbuilder.append(c);
                    }
                    l++;
                }

                String plainText = stringbuilder.toString();
                android.util.Log.e(NoteViewEditorActivity.TAG, "SaveNoteAsyncTask=");
                // Without intent data, the Uri returned by the export is kept in exportUri. With
                // intent data, the same export runs but its result is discarded. folder_id
                // defaults to 0 in both cases.
                if(uri1 == null)
                {
                    android.util.Log.e(NoteViewEditorActivity.TAG, (new StringBuilder("*********2mBookName=")).append(activity.bookName).toString());
                    activity.exportUri = NoteExporter.exportNote(activity, activity.notePath, plainText,
                            activity.getIntent().getLongExtra("folder_id", 0L), activity.attachments, activity.bookName);
                } else
                {
                    android.util.Log.e(NoteViewEditorActivity.TAG, (new StringBuilder("*********3mBookName=")).append(activity.bookName).toString());
                    NoteExporter.exportNote(activity, activity.notePath, plainText,
                            activity.getIntent().getLongExtra("folder_id", 0L), activity.attachments, activity.bookName);
                }
                activity.refreshViewState();
                activity.invalidateOptionsMenu();
            }
        } else
        {
            // This toast is the only signal of a failed zip, and the steps that follow still run.
            ToastHelper.showToastResId(activity, R.string.fih_notepad_save_fail);
        }
        if(!activity.isFirstOpen)
        {
            activity.hideProgress();
        }
        // Pending changes finish the activity and skip the first-open setup, clearing the flag
        // first.
        if(activity.hasPendingChanges)
        {
            activity.hasPendingChanges = false;
            activity.finish();
        } else
        if(activity.isFirstOpen)
        {
            activity.initViews();
            activity.resizeViews();
            activity.hideProgress();
        }
        // This unlock runs on every path, matching the lock that onPreExecute takes only in the
        // one-image case.
        activity.orientationLocker.unlockOrientation();
    }
}
