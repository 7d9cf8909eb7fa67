/*
 * Message handler for the file manager activity: code 3 runs the confirmed delete, code 7 drops
 * every selection and reloads the list, and any other code does nothing.
 */
package com.garraro.sc002.note3;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class ManagerHandler extends Handler {
        final NotesFileManagerActivity activity;

        ManagerHandler(NotesFileManagerActivity a) {
            activity = a;
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 3:
                activity.onDeleteConfirmed();
                break;

            case 7:
                // The selection map is replaced before the reload, so the reloaded list starts
                // with nothing selected.
                activity.selectedTags = new HashMap<Long, String>();
                activity.reloadList();
                break;

            default:
                break;
            }
        }

    }
