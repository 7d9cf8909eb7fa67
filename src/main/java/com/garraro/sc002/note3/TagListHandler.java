/*
 * Puts the tag list posted with what 1 into Note3TagDialogActivity's adapter and refreshes it.
 */
package com.garraro.sc002.note3;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class TagListHandler extends Handler {
    final Note3TagDialogActivity activity;

    TagListHandler(Note3TagDialogActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            case 1:
                // A null obj or any other what code leaves the adapter unchanged.
                if (m != null && (List) m.obj != null) {
                    activity.tagAdapter.setNotebooks((List) m.obj);
                    activity.tagAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
