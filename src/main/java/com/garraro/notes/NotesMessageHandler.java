/*
 * Runs NotesActivity work posted as messages. Code 1 resets extras and reloads the list, 258
 * creates a folder and 9 moves a note. Codes 258 and 9 take a String from message.obj.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class NotesMessageHandler
extends Handler {
    final NotesActivity activity;

    NotesMessageHandler(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // A fresh map replaces the extras before the list is reloaded.
                activity.extras = new HashMap();
                com.melrolia.rating.RatingPrompt.markTaskDone(0, 1);
                activity.refreshList();
                break;
            }
            case 258: {
                activity.createFolder((String)message.obj);
                break;
            }
            case 9: {
                activity.moveNote((String)message.obj);
            }
        }
    }
}
