/*
 * Dialog button listener that runs a supplied Runnable on any button press, so one listener class
 * can carry different actions such as TagDeleteRunnable.
 */
package com.garraro.sc002.note3;

import android.content.DialogInterface;

class RunnableClickListener implements DialogInterface.OnClickListener {
        final NotesFileListActivity activity;
        private final Runnable runnable;
        RunnableClickListener(NotesFileListActivity a, Runnable r) {
            activity = a;
            runnable = r;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            runnable.run();
        }
    }
