/*
 * Background task that copies or deletes the selected pages of the page-selection activity.
 * doInBackground turns each PageOperation's indexes into page objects and runs a copy or remove
 * command per page through a new application session, publishing progress after each page.
 * Progress refreshes the activity's page list and grid. The final result clears the selection, and
 * it closes the activity with the edit flag when no pages are left. The activity's pages,
 * pageManager, checkedList, tagTrack and dialogCancelled fields are shared with the UI thread.
 */
package com.garraro.notes;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NotePage;
import com.garraro.shape.view.TagAction;
import com.garraro.shape.view.TagView;

import java.util.ArrayList;

class PageOperationTask extends AsyncTask
{
    final SelectPageActivity activity;
    private ArrayList pageIndexes;
    // 1 = copy pages, 3 = delete pages
    int mode;

    PageOperationTask(SelectPageActivity selectpageactivity)
    {
        activity = selectpageactivity;
        pageIndexes = new ArrayList();
        mode = -1;
    }

    protected Integer runOperations(PageOperation apageoperation[])
    {
        // The edit flag is set before any work runs, so it stays true even if the batch is
        // cancelled or fails.
        activity.edited = true;
        if(apageoperation != null)
        {
            for(int i = 0; i < apageoperation.length; i++)
            {
                pageIndexes = apageoperation[i].pageIndexes;
                mode = apageoperation[i].mode;
                if(pageIndexes == null)
                {
                    // A batch with a null index list stops the whole run with code 102, and later
                    // batches are skipped.
                    return Integer.valueOf(102);
                }

                // Indexes are turned into page objects before any change is made, so removing one
                // page does not shift which pages the later indexes refer to.
                NotePage anotepage[] = new NotePage[pageIndexes.size()];
                for (int j = 0; j < pageIndexes.size(); j++) {
                    anotepage[j] =  (NotePage)activity.pages.get(((Integer) pageIndexes.get(j)).intValue());
                }
                NotePage anotepage1[] = anotepage;
                int j = anotepage1.length;
                for(int k = 0; k < j; k++)
                {
                    NotePage notepage = anotepage1[k];
                    // Cancellation is checked before each page, so pages already copied or removed
                    // stay that way.
                    if((mode == 1 || mode == 3) && activity.dialogCancelled)
                        break;
                    switch(mode)
                    {
                    default:
                        break;

                    case 1: // '\001'
                        NotesApplication.getInstance().openSession(false, null, null).execute(ActionCommand.NOTE_DATA_COPYSCREEN, Integer.valueOf(activity.getInsertIndex()), notepage);
                        break;

                    case 3: // '\003'
                        // The delete is tagged with the page's 1-based position in the current
                        // page manager list; a page at index 0 is recorded as 1, and the index is
                        // looked up again for the remove command.
                        int l = activity.pageManager.getPages().indexOf(notepage);
                        activity.tagTrack.add(TagView.formatOperation(TagAction.DELETE_PAGE, l + 1, null));
                        NotesApplication.getInstance().openSession(false, null, null).execute(ActionCommand.NOTE_DATA_REMOVESCREEN, Integer.valueOf(activity.pageManager.getPages().indexOf(notepage)), notepage);
                        break;
                    }
                    // The published value is the batch index, not the page index.
                    publishProgress(new Integer[] {
                        Integer.valueOf(i)
                    });
                }

            }

        }
        // Completion returns 100 whatever each page command did.
        return Integer.valueOf(100);
    }

    protected void onOperationDone(Integer integer)
    {
        activity.hideProgress();
        // Code 101 returns the edit flag, plus the tag track when edited, as an OK result, shows
        // the corruption toast and finishes.
        if(integer.intValue() == 101)
        {
            Intent intent = new Intent();
            intent.putExtra("is_edit", activity.edited);
            if(activity.edited)
                intent.putStringArrayListExtra("tag_track", activity.tagTrack);
            activity.setResult(-1, intent);
            ToastHelper.showToastResId(activity, R.string.fih_note_viewedit_note_corrupt);
            activity.finish();
        }
        // The switch uses the mode of the last batch that was run.
        switch(mode)
        {
        case 1: // '\001'
        case 3: // '\003'
            activity.dialogCancelled = false;
            activity.checkedList.clear();
            activity.updateSelectionUi();
            // With no pages left after a copy or delete, the activity returns the edit flag and
            // closes.
            if(activity.pages.size() == 0)
            {
                Intent intent1 = new Intent();
                intent1.putExtra("is_edit", activity.edited);
                activity.setResult(-1, intent1);
                activity.finish();
            }
            // fall through

        case 2: // '\002'
            // Mode 2 only refreshes the grid.
            activity.adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    protected void onOperationProgress(Integer ainteger[])
    {
        Log.d("SelectPageActivity", (new StringBuilder("value: ")).append(ainteger[0]).toString());
        switch(mode)
        {
        default:
            break;

        case 1: // '\001'
        case 3: // '\003'
            // The page list is fetched again from the page manager after each page, so the grid
            // matches the current pages.
            activity.pages = activity.pageManager.getPages();
            activity.adapter.notifyDataSetChanged();
            break;
        }
    }

    protected void onPreExecute()
    {
        // The progress UI appears only when the activity's busy flag is set.
        if(activity.busy)
            activity.showProgress();
    }

    protected Object doInBackground(Object... aobj)
    {
        // The arguments must arrive as a PageOperation array; a plain Object array would fail this
        // cast.
        return runOperations((PageOperation[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        onOperationDone((Integer)obj);
    }

    protected void onProgressUpdate(Object... aobj)
    {
        onOperationProgress((Integer[])aobj);
    }

}
