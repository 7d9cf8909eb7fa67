/*
 * Background task that renders page thumbnails for the given grid positions and asks the
 * page-selection activity to rebind each finished one on the UI thread. It stops as soon as the
 * activity clears loadThumbs.
 */
package com.garraro.notes;

import android.os.AsyncTask;

import com.garraro.sc002.model.NotePage;

class SelectPageThumbnailTask extends AsyncTask
{
    final SelectPageActivity activity;

    SelectPageThumbnailTask(SelectPageActivity selectpageactivity)
    {
        activity = selectpageactivity;
    }

    protected ThumbnailResult loadThumbnails(Integer ainteger[])
    {
        if(ainteger != null)
        {
            for(int i = 0; i < ainteger.length; i++)
            {
                // loadThumbs is checked before each page, so clearing it stops the task between
                // pages.
                if(!activity.loadThumbs)
                    break;
                NotePage notepage = activity.adapter.getPage(ainteger[i].intValue());
                // Positions past the end of the page list give null and are skipped without
                // publishing.
                if(notepage != null)
                {
                    notepage.getBitmap(false, 4);
                    notepage.renderPreview(false, 4);
                    // Each finished page is published on its own, so its cell can update before
                    // the rest are done.
                    publishProgress(new Integer[] {
                        ainteger[i]
                    });
                }
            }

        }
        return null;
    }

    protected void updateThumbnail(Integer ainteger[])
    {
        activity.bindThumbnail(ainteger[0].intValue());
    }

    /**
     * The result is always null, so this method has nothing to act on.
     */
    protected void onThumbnailsLoaded(ThumbnailResult thumbnailresult)
    {
    }

    protected void onPreExecute()
    {
    }

    protected Object doInBackground(Object... aobj)
    {
        return loadThumbnails((Integer[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        onThumbnailsLoaded((ThumbnailResult)obj);
    }

    protected void onProgressUpdate(Object... aobj)
    {
        updateThumbnail((Integer[])aobj);
    }
}
