/*
 * Dialog button listener that posts message code 3 to the file manager activity's handler;
 * ManagerHandler maps code 3 to onDeleteConfirmed, so the delete runs later from the message queue
 * rather than inside the click.
 */
package com.garraro.sc002.note3;

import android.content.DialogInterface;

class ManagerConfirmListener implements DialogInterface.OnClickListener {
        final NotesFileManagerActivity activity;

        ManagerConfirmListener(NotesFileManagerActivity a) {
            activity = a;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.handler.sendEmptyMessage(3);
            
        }
    }
