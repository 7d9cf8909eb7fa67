/*
 * Binds a handler to a given Looper on behalf of NotesActivity; handleMessage returns for every
 * message without acting on it.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LooperMessageHandler
extends Handler {
    final NotesActivity activity;

    LooperMessageHandler(NotesActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default: {
                return;
            }
        }
    }
}
