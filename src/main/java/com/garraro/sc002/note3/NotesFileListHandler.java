package com.garraro.sc002.note3;

import android.os.Handler;
import android.os.Message;

/**
 * Code 1 (a note renamed or deleted, or a refresh from onResume) reloads the list; code 4 (move or
 * copy done) closes the screen.
 */
class NotesFileListHandler extends Handler {
    final NotesFileListActivity activity;

    NotesFileListHandler(NotesFileListActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.setupList();
            break;
        case 4:
            activity.finish();
            break;
        default:
            break;
        }
    }
}
