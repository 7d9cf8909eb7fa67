package com.garraro.sc002.note3;

import android.database.ContentObserver;
import android.os.Handler;

class NotesChangeObserver extends ContentObserver {
    private Handler handler;
    final NotesFileListActivity activity;
    
    public NotesChangeObserver(NotesFileListActivity a, Handler h) {
        super(h);
        this.activity = a;
        handler = h;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Only sets the flag; onResume reloads the list and clears it.
        activity.pendingRefresh = true;
    }
}
