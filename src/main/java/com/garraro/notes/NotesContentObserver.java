/*
 * Watches content changes for NotesActivity and only sets its needsRefresh flag; the actual reload
 * is left to the activity.
 */
package com.garraro.notes;

import android.database.ContentObserver;
import android.os.Handler;

class NotesContentObserver
extends ContentObserver {
    final NotesActivity activity;
    private Handler handler;

    public NotesContentObserver(NotesActivity activity, Handler handler) {
        // The handler given to super decides which thread onChange runs on.
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.activity.needsRefresh = true;
    }
}
