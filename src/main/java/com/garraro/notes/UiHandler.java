/*
 * Main-thread handler for results of the background work. It refreshes one row's thumbnail, or
 * removes pruned items and redraws the list.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class UiHandler extends Handler {
    final NoteSearchActivity activity;
    static final int UPDATE_THUMBNAIL_SINGLE = 273;
    static final int REFRESH_LIST_ADAPTER = 275;

    UiHandler(NoteSearchActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_THUMBNAIL_SINGLE:
                activity.applyThumbnail((NoteData) msg.obj);
                break;
            case REFRESH_LIST_ADAPTER:
                // Removes the items whose files the work thread found gone.
                activity.items.removeAll((ArrayList<NoteItem>) msg.obj);
                // removeAll matches items with equals. The notify makes the list drop the removed
                // rows from the screen.
                if (activity.resultAdapter != null) {
                    activity.resultAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
