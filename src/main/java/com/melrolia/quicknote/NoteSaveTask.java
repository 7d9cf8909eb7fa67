/*
 * Saves a quick note off the main thread and reports the outcome. doInBackground runs saveNote on
 * a worker thread. onPostExecute then runs onSaveResult on the main thread, which notifies the
 * owner's handler, shows a toast and, after a successful save, broadcasts a refresh request.
 * Title, content and notebook name arrive as args 0, 1 and 2.
 */
package com.melrolia.quicknote;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garraro.notes.R;

 class NoteSaveTask extends AsyncTask<String, Integer, Integer> {
    static final int SAVE_SUCCESS = 0;
    static final int SAVE_FAILED = 1;
    static final int NO_TITLE_AND_CONTENT = 2;

    private final NoteSaver owner;

    NoteSaveTask(NoteSaver object) {
        owner = object;
    }

    @Override
    protected Integer doInBackground(String... args) {
        return saveNote(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onSaveResult(result);
    }

    protected Integer saveNote(String... args) {
        int result = NO_TITLE_AND_CONTENT;
        // When both title and content are empty, nothing is saved and the result stays
        // NO_TITLE_AND_CONTENT, which shows no toast.
        if (!owner.hasNoTitleOrContent(args)) {
            String title = args[0];
            String content = args[1];
            String notebookName = args[2];

            com.garraro.sc002.notesave.NoteSaver noteSaver = new com.garraro.sc002.notesave.NoteSaver(
                    owner.context);

            if (title == null || title.isEmpty()) {
                // A missing title becomes the default title string, then an underscore, then a
                // timestamp of the form yyyyMMdd_HHmmss.
                title = owner.context.getResources().getString(
                        R.string.quick_note_default_title)
                        + "_" + owner.getTimestamp();
                noteSaver.setTitle(title);
            } else {
                noteSaver.setTitle(title);
            }
            if (content == null || content.isEmpty()) {
                content = "";
                noteSaver.setCategory(content);
            } else {
                noteSaver.setCategory(content);
            }

            // Tests the owner's field rather than args[2]. The default name is stored on the
            // owner, so later saves from the same NoteSaver reuse it.
            if (owner.notebookName == null || owner.notebookName.isEmpty()) {
                owner.notebookName = owner.context.getResources().getString(
                        R.string.note3_fih_notebook_name_quicknote);
                notebookName = owner.notebookName;
            }
            // A null from save() counts as a failure.
            result = noteSaver.setContent(notebookName).save() == null ? SAVE_FAILED
                    : SAVE_SUCCESS;
        }
        return Integer.valueOf(result);
    }

    protected void onSaveResult(Integer result) {
    	// The handler gets message 2333 for every result, including NO_TITLE_AND_CONTENT, before
    	// any toast is shown.
    	if(owner.resultHandler!=null){
    		owner.resultHandler.sendEmptyMessage(2333);
    	}
        switch (result.intValue()) {
        case SAVE_FAILED:
            Toast.makeText(owner.context, R.string.quick_note_save_failed,
                    Toast.LENGTH_SHORT).show();
            break;
        case SAVE_SUCCESS:
            Toast.makeText(owner.context, R.string.quick_note_save_successed,
                    Toast.LENGTH_SHORT).show();
            owner.sendRefreshBroadcast();
            break;
        default:
            break;
        }
        super.onPostExecute(result);
    }
}
