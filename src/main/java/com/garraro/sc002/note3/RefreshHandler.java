/*
 * Handler for the search activity that redraws one item's icon on code 273 and refreshes the whole
 * list on code 275, the code MissingFileHandler posts after pruning.
 */
package com.garraro.sc002.note3;

import android.os.Handler;
import android.os.Message;

import com.garraro.notes.NoteData;

class RefreshHandler extends Handler {

        final Note3SearchActivity activity;

        RefreshHandler(Note3SearchActivity a) {
            activity = a;
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 273:
                activity.updateItemIcon((NoteData)msg.obj);
                break;
            case 275:
                // This step is skipped while no adapter exists, for example after a sort mode
                // change has set it to null.
                if(activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }

    }
