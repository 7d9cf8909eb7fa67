/*
 * Dialog button listener that closes the search activity on any button it is attached to, because
 * the button index is ignored.
 */
package com.garraro.sc002.note3;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
        final Note3SearchActivity activity;

        FinishClickListener(Note3SearchActivity a) {
            activity = a;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish(); // close the activity

        }

    }
