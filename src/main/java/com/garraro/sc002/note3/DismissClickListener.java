/*
 * Dialog button listener that posts message code 4 to the file manager activity's handler instead
 * of acting on the click itself.
 */
package com.garraro.sc002.note3;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
        final NotesFileManagerActivity activity;
        
        DismissClickListener(NotesFileManagerActivity a) {
            activity = a;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This is the same code ManagerCancelListener sends, so pressing this button and
            // cancelling the dialog reach the receiver the same way.
            activity.handler.sendEmptyMessage(4);
        }

    }
