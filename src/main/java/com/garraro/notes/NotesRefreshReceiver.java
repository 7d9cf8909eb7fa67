/*
 * Reloads the NotesActivity list on any broadcast it receives, but only in OPTION_NORMAL, so no
 * refresh happens during select, copy, move or delete.
 */
package com.garraro.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotesRefreshReceiver
extends BroadcastReceiver {
    final NotesActivity activity;

    NotesRefreshReceiver(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.activity.optionState == NoteListMode.OPTION_NORMAL) {
            this.activity.refreshList();
        }
    }
}
