/*
 * Handler bound to the activity's shared background looper. It loads thumbnails for queued rows.
 * On REFRESH_ITEMS it scans the result list for notes whose files no longer exist and hands any it
 * finds to UiHandler.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garraro.sc002.note.data.NoteExporter;

import java.io.File;
import java.util.ArrayList;

class WorkHandler extends Handler {
    final NoteSearchActivity activity;
    static final int QUEUE_THUMBNAIL =272 ;
    static final int REFRESH_ITEMS =274 ;

    WorkHandler(NoteSearchActivity act, Looper looper) {
        super(looper);
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case QUEUE_THUMBNAIL:
                activity.queueThumbnail((NoteData) msg.obj);
                break;
            case REFRESH_ITEMS:
                // A null list, as before any assignment, is skipped.
                if (activity.items != null) {
                    int size = activity.items.size();
                    ArrayList<NoteItem> toRemovedItems = null;
                    NoteItem item = null;
                    for (int i = 0; i < size; i++) {
                        // The list is read here while the main thread can change it, so the bound
                        // is checked again on each pass and the loop stops early if the list has
                        // shrunk.
                        if (i >= activity.items.size()) {
                            break;
                        }
                        if (activity.items.get(i) != null && !new File(activity.items.get(i).note).exists()) {
                            // Items are collected here and removed on the main thread, where the
                            // adapter reads them. The export refresh and the adapter update happen
                            // only when something was removed.
                            if (toRemovedItems == null) {
                                toRemovedItems = new ArrayList<NoteItem>();
                            }
                            item = activity.items.get(i);
                            if (item != null) {
                                toRemovedItems.add(item);
                            }
                        }
                    }
                    if (toRemovedItems != null) {
                        // The export refresh runs here on the background thread, before the list
                        // update is posted to the main thread.
                        NoteExporter.refresh(activity);
                        activity.uiHandler.obtainMessage(UiHandler.REFRESH_LIST_ADAPTER, toRemovedItems).sendToTarget();
                    }
                }
                break;
        }
    }
}
