package com.garraro.sc002.note3;

import android.widget.AbsListView;

/**
 * Stops pending thumbnail loads as soon as the list scrolls.
 */
class NotesFileListScrollListener implements AbsListView.OnScrollListener {
    final NotesFileListActivity activity;

    NotesFileListScrollListener(NotesFileListActivity a) {
        activity = a;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            activity.adapter.clearThumbnails();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
