/*
 * Scroll listener that holds back thumbnail loading while the grid moves. Any change of scroll
 * state clears isToolbarVisible, and movement sets autoSave false. When the grid comes to rest it
 * sets autoSave true, fills the visible cells it can through loadGridThumbnail and sends the rest
 * to a single ThumbnailLoadTask.
 */
package com.garraro.notes;

import android.widget.AbsListView;

import java.util.ArrayList;

class ThumbnailScrollListener
  implements AbsListView.OnScrollListener
{
  final NoteViewEditorActivity activity;
  
  ThumbnailScrollListener(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    this.activity.isToolbarVisible = false;
    switch (scrollState)
    {
    // State 0 is SCROLL_STATE_IDLE; every moving state falls to the default case.
    case 0:
      {
        this.activity.autoSave = true;
        int position = view.getFirstVisiblePosition();
        int lastPosition = view.getLastVisiblePosition();
        ArrayList pending = new ArrayList();
        // Collect visible positions whose thumbnails are not loaded yet
        while (position <= lastPosition)
        {
          // Positions for which loadGridThumbnail returns false are queued; for example, visible
          // cells 4 to 7 with 5 and 7 unfilled send [5, 7].
          if (!this.activity.loadGridThumbnail(position)) {
            pending.add(Integer.valueOf(position));
          }
          position += 1;
        }
        if (pending.size() > 0)
        {
          Integer[] positions = (Integer[])pending.toArray(new Integer[pending.size()]);
          new ThumbnailLoadTask(this.activity).execute(positions);
        }
        break;
      }
    default: 
      this.activity.autoSave = false;
      break;
    }
  }
}
