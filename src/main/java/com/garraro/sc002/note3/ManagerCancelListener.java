/*
 * Cancel listener that posts message code 4 to the file manager activity's handler when the dialog
 * is cancelled, the same code DismissClickListener sends from its button.
 */
package com.garraro.sc002.note3;

import android.content.DialogInterface;

class ManagerCancelListener implements DialogInterface.OnCancelListener {
        final NotesFileManagerActivity activity;
        
        ManagerCancelListener(NotesFileManagerActivity a) {
            activity = a;
        }
        
        @Override
        public void onCancel(DialogInterface dialog) {
            activity.handler.sendEmptyMessage(4);
        }

    }
