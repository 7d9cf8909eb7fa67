/*
 * Scroll listener that passes noteAdapter to NotesActivity.releaseAdapter whenever the list's
 * scroll state is anything other than idle (0). onScroll ignores all position updates.
 */
package com.garraro.notes;

import android.widget.AbsListView;

class ScrollStateListener
    implements android.widget.AbsListView.OnScrollListener
{
    final NotesActivity activity;

    ScrollStateListener(NotesActivity notesactivity)
    {
        super();
        activity = notesactivity;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        if(i != 0)
        {
            NotesActivity.releaseAdapter(activity.noteAdapter);
        }
    }
}
