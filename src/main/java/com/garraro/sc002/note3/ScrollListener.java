/*
 * Scroll listener for the search list that records the scroll state on the activity and requests
 * thumbnails only when scrolling stops. While the list moves, queued thumbnail requests (code 272)
 * are removed from the decode handler. Once the list is idle, each visible row whose note has no
 * cached bitmap gets a new code 272 request, which MissingFileHandler answers by calling
 * requestThumbnail.
 */
package com.garraro.sc002.note3;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.garraro.notes.NoteData;
import com.garraro.sc002.note.data.BitmapDiskCache;

class ScrollListener implements OnScrollListener {
       
    ScrollListener(Note3SearchActivity a) {
        activity = a;
    }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            activity.scrollState = scrollState;
            switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                if(activity.listView != null) {
                    int startPos = activity.listView.getFirstVisiblePosition();
                    int endPos = activity.listView.getLastVisiblePosition();
                // Both ends must be non-negative and below the item count before any child view is
                // read.
                if(startPos >= 0 && endPos >= 0 && startPos < activity.listView.getCount() && endPos < activity.listView.getCount()) {
                    int start = startPos < endPos ? startPos : endPos;
                    int end = startPos < endPos ? endPos : startPos;
                    // request thumbnails for visible rows that have no cached bitmap yet
                    for(int i = end; i >= start; --i) {
                            // The child index counts up from 0 as i counts down; for example,
                            // start 5 and end 8 read children 0 to 3.
                            int offset = end - i;
                            View ch = activity.listView.getChildAt(offset);
                            if(ch != null) {
                                NoteData note = (NoteData) ch.getTag();
                                if(note != null && BitmapDiskCache.loadCachedBitmap(note.getContent()) == null) {
                                    Message msg = new Message();
                                    msg.what = 272;
                                    msg.obj = note;
                                    activity.decodeHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
                break;
           
            default:
                // Any non-idle state removes queued code 272 requests, so only rows visible at the
                // next idle state are decoded.
                activity.decodeHandler.removeMessages(272);
                break;
            }
           
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
        final Note3SearchActivity activity;
    }
