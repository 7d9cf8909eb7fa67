/*
 * Puts the tag list loaded for a TagDialog into the dialog's list adapter and refreshes it.
 */
package com.garraro.sc002.note3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

class TagDialogHandler extends Handler {
    final TagDialog dialog;

    TagDialogHandler(TagDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            case 1:
            {
                Log.d("NotePadProvider", "mHandler.handleMessage GET_TAGS_FROM_DB****** ");
                // Only what 1 with a non-null List in obj updates the adapter; other codes and a
                // null list are ignored.
                if (m != null && (List) m.obj != null) {
                    dialog.tagAdapter.setNotebooks((List) m.obj);
                    dialog.tagAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }

}
