/*
 * Switches the editor activity onto an "_odf" copy of the current note, exports the original note
 * into that copy, and reopens it for editing. onPreExecute locks the orientation and shows
 * progress on the UI thread. createOdfCopy then runs on the worker thread and writes the
 * activity's notePath, noteModel, actionDispatcher and noteActionFactory fields directly.
 * onOdfCreated reads those same fields back on the UI thread to open the page. Because of this,
 * the result of the background step is visible only through the activity's state and the Boolean
 * it returns.
 */
package com.garraro.notes;

import android.os.AsyncTask;
import android.view.View;

import com.garraro.sc002.device.CarrierInfo;
import com.garraro.sc002.device.NoteExporter;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.template.FileNameGenerator;
import com.garraro.sc002.note.data.ParseUtils;

class CreateOdfCopyTask extends AsyncTask
{
    final NoteViewEditorActivity activity;

    CreateOdfCopyTask(NoteViewEditorActivity notes_note_view_editor)
    {
        super();
        activity = notes_note_view_editor;
    }

    @Override
    protected void onPreExecute()
    {
        activity.orientationLocker.lockOrientation();
        // Hides any indicator that is already showing before a fresh one is shown.
        activity.hideProgress();
        activity.showProgress();
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return createOdfCopy((Void[])aobj);
    }

    protected Boolean createOdfCopy(Void avoid[])
    {
        // The font family is read from the original note before notePath is reassigned, so the
        // asset path comes from the source note and not from the copy.
        String assetPath = FileNameGenerator.resolveAssetPath(ParseUtils.loadNote(activity.notePath).getFontFamily());
        // Kept so the export can read from the original note after notePath has been switched to
        // the copy.
        String originalPath = activity.notePath;
        // work on a separate "_odf" copy of the note
        activity.notePath = originalPath + "_odf";
        activity.noteModel = NoteFiles.loadNoteFile(activity.notePath, assetPath, activity.pageSize);
        activity.noteModel.setMaxTextLength(CarrierInfo.getMaxTextLength(activity));
        activity.actionDispatcher = NotesApplication.getInstance().openSession(true, activity.noteModel, activity);
        Boolean result;
        // The check short-circuits, so the export runs only when the copy loaded. Either failure
        // yields false without saving.
        if(activity.noteModel == null || !NoteExporter.exportNoteToOdf(activity, activity.noteModel, originalPath))
        {
            result = Boolean.valueOf(false);
        } else
        {
            activity.noteModel.save();
            activity.saveNoteContent();
            // Success also requires the copy's metadata to load. A null result turns the outcome
            // into false even though the note was already saved.
            activity.noteActionFactory = NoteFiles.loadMeta(activity.notePath);
            if(activity.noteActionFactory == null)
            {
                result = Boolean.valueOf(false);
            } else
            {
                result = Boolean.valueOf(true);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onOdfCreated((Boolean)obj);
    }

    protected void onOdfCreated(Boolean boolean1)
    {
        if(boolean1.booleanValue())
        {
            NoteViewEditorActivity notes_note_view_editor = activity;
            int i = activity.currentPage;
            // The page index is decremented before it is opened. For example, a currentPage of 3
            // becomes 2, and openNote(2) is called.
            int j = i - 1;
            notes_note_view_editor.currentPage = j;
            if(activity.openNote(j))
            {
                activity.editLayout.setVisibility(View.VISIBLE);
                activity.app.setEditorSession(activity.noteModel);
                activity.noteModel.setListener(activity);
                activity.setupPageGrid();
                activity.updatePageControls();
                activity.refreshViewState();
                activity.hideProgress();
                // The orientation is unlocked only on this success path, matching the lock taken
                // in onPreExecute.
                activity.orientationLocker.unlockOrientation();
                return;
            }
        }
        // On failure, or when the page does not open, progress is hidden and message 3 is sent.
        // The orientation is not unlocked on this path.
        activity.hideProgress();
        activity.uiHandler.sendEmptyMessage(3);
    }
}
