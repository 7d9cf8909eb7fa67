/*
 * Records the result list's scroll state on the activity and schedules thumbnail work only while
 * the list is idle. When scrolling stops, each visible row with no disk-cached bitmap gets a
 * QUEUE_THUMBNAIL message for the background looper. When touch scrolling or flinging begins,
 * queued requests are removed, so the thread does not load rows that are moving past.
 */
package com.garraro.notes;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.garraro.sc002.note.data.BitmapDiskCache;

class SearchScrollListener implements AbsListView.OnScrollListener {
    final NoteSearchActivity activity;

    SearchScrollListener(NoteSearchActivity act) {
        activity = act;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                activity.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                if (activity.listView != null) {
                    int start = activity.listView.getFirstVisiblePosition();
                    int end = activity.listView.getLastVisiblePosition();
                    // Skips the pass when either position is negative, as getFirstVisiblePosition
                    // reports for an empty list, or is not below the item count.
                    if (start < 0 || end < 0 || start >= activity.listView.getCount()
                            || end >= activity.listView.getCount()) {
                        return;
                    }

                    // Orders the two positions so the loop runs correctly even if they come back
                    // swapped.
                    int first = start < end ? start : end;
                    int last = start < end ? end : start;
                    for (int i = last; i >= first; i--) {
                        // Child indices count from the first visible row. With positions 3 to 7, i
                        // runs from 7 down to 3 and picks children 0 through 4, top to bottom.
                        View thumb = activity.listView.getChildAt(last - i);
                        if (thumb == null) {
                            continue;
                        }

                        NoteData note = (NoteData) thumb.getTag();
                        if (note == null) {
                            continue;
                        }

                        // Only rows missing from the disk cache are queued; rows already cached
                        // are left for the adapter to display.
                        Bitmap bitmap = BitmapDiskCache.loadCachedBitmap(note.getContent());
                        if (bitmap == null) {
                            Message msg = new Message();
                            msg.what = WorkHandler.QUEUE_THUMBNAIL;
                            msg.obj = note;
                            activity.workHandler.sendMessage(msg);
                        }
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                activity.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                // Touch scrolling and flinging both drop queued thumbnail requests; a request
                // already running still finishes.
                activity.workHandler.removeMessages(WorkHandler.QUEUE_THUMBNAIL);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                activity.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                activity.workHandler.removeMessages(WorkHandler.QUEUE_THUMBNAIL);
                break;
            default:
                // Any other state is stored as given and also drops queued requests.
                activity.scrollState = scrollState;
                activity.workHandler.removeMessages(WorkHandler.QUEUE_THUMBNAIL);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
