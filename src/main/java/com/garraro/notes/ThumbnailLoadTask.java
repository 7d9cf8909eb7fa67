/*
 * AsyncTask that, off the UI thread, asks each requested page for its bitmap and preview. After
 * each page it publishes that position, and the UI thread then refreshes the cell through
 * loadGridThumbnail. The final result is always null, and onThumbnailLoaded ignores it.
 */
package com.garraro.notes;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garraro.sc002.model.NotePage;

class ThumbnailLoadTask
  extends AsyncTask<Integer, Object, Bitmap>
{
  final NoteViewEditorActivity activity;
  
  ThumbnailLoadTask(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected Bitmap doInBackground(Integer... positions)
  {
    return loadThumbnail(positions);
  }
  
  @Override
  protected void onPostExecute(Bitmap bitmap)
  {
    onThumbnailLoaded(bitmap);
  }
  
  @Override
  protected void onProgressUpdate(Object... values)
  {
    refreshThumbnail((Integer[])values);
  }
  
  protected Bitmap loadThumbnail(Integer... positions)
  {
    int i = 0;
    // The loop stops early once autoSave turns false, for example when scrolling starts again, and
    // the remaining positions are left unloaded.
    while ((positions != null) && (i < positions.length) && (this.activity.autoSave))
    {
      // Positions at or past the end of the adapter's current list, or that point to a null page,
      // are skipped without publishing.
      if ((this.activity.pageAdapter != null) && (this.activity.pageAdapter.getItems() != null) && (positions[i].intValue() < this.activity.pageAdapter.getItems().size()) && (this.activity.pageAdapter.getItems().get(positions[i].intValue()) != null))
      {
        ((NotePage)this.activity.pageAdapter.getItems().get(positions[i].intValue())).getBitmap(false, 4);
        ((NotePage)this.activity.pageAdapter.getItems().get(positions[i].intValue())).renderPreview(false, 4);
        publishProgress(new Integer[] { positions[i] });
      }
      i += 1;
    }
    return null;
  }
  
  protected void refreshThumbnail(Integer... positions)
  {
    // Only the first value is used, because each publishProgress call sends a single position.
    this.activity.loadGridThumbnail(positions[0].intValue());
  }
  
  protected void onThumbnailLoaded(Bitmap bitmap) {}
}
