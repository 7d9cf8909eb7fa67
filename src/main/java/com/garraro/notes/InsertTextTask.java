/*
 * Builds text from contact data off the UI thread and inserts it at the editor's caret. The
 * constructor's list, uri and ids choose the lookup: loadText calls the activity method that
 * matches the one non-null source. insertText then runs on the UI thread and hides the progress
 * that onPreExecute showed.
 */
package com.garraro.notes;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

public class InsertTextTask extends AsyncTask
{
    private long[] ids;
    private ArrayList list;
    final NoteViewEditorActivity activity;
    private Uri uri;

    public InsertTextTask(NoteViewEditorActivity notes_note_view_editor, Uri uri1, ArrayList arraylist, long[] al)
    {
        super();
        activity = notes_note_view_editor;
        uri = null;
        list = null;
        ids = null;
        uri = uri1;
        list = arraylist;
        ids = al;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadText(null);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        insertText((String)obj);
    }

    protected void insertText(String s)
    {
        super.onPostExecute(s);
        int i = activity.editText.getSelectionStart();
        int j = activity.editText.getSelectionEnd();
        // Inserts only at a collapsed, valid caret. For example, a selection of 5..5 inserts at
        // offset 5, while a selection of 2..7 inserts nothing. In both cases the progress
        // indicator is hidden.
        if(i == j && i != -1 && j != -1)
        {
            android.text.Editable editable = activity.editText.getText();
            editable.insert(i, s);
        }
        activity.hideProgress();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.showProgress();
    }

    protected String loadText(String as[])
    {
        String s = "";
        try
        {
            // Each branch requires exactly one source to be non-null. With none set, or with more
            // than one, the result stays the empty string.
            if(list != null && uri == null && ids == null)
            {
                s = activity.getContactNamesFromIds(list);
            } else
            if(list == null && uri == null && ids != null)
            {
                s = activity.getContactNamesFromLongIds(ids);
            } else
            if(list == null && uri != null && ids == null)
            {
                s = activity.getContactInfo(uri);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return s;
    }
}
