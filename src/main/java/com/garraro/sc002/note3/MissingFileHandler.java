/*
 * Handler for the search activity that runs on whichever looper it is given. It serves thumbnail
 * requests (code 272) and prunes search results whose files no longer exist on disk (code 274).
 * After a prune it asks the exporter to refresh and posts code 275 to the result handler; 275 is
 * the code RefreshHandler answers by notifying the list adapter.
 */
package com.garraro.sc002.note3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garraro.notes.NoteData;
import com.garraro.sc002.note.data.NoteExporter;

import java.io.File;
import java.util.ArrayList;

class MissingFileHandler extends Handler {

        final Note3SearchActivity activity;
        MissingFileHandler(Note3SearchActivity a, Looper l) {
            super(l);
            activity = a;
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 272:
                activity.requestThumbnail((NoteData) msg.obj);
                break;
            case 274:
                // With no result list yet there is nothing to check, and no message is posted.
                if(activity.notes == null) {
                    return;
                }
                int originLength = activity.notes.size();
                
                ArrayList<NoteRef> needUpdate = null;
                for(int i = 0; i < originLength; ++i) {
                    // The size is re-read on each pass, so if the list has shrunk below i, that
                    // index is skipped instead of throwing.
                    if(i >= activity.notes.size()) {
                        continue;
                    }
                if(activity.notes.get(i) != null){
                        File note = new File(((NoteRef) activity.notes.get(i)).path);
                        if(!note.exists()) {
                            // The list is created lazily, so it stays null when every file exists,
                            // and the refresh and the 275 message below are then skipped.
                            if(needUpdate == null) {
                                needUpdate = new ArrayList<NoteRef>();
                            }
                            needUpdate.add((NoteRef)activity.notes.get(i));
                        }
                    }
                }
                if(needUpdate != null) {
                	NoteExporter.refresh(activity);
                    for(int i = 0; i < needUpdate.size(); ++i) {
                        activity.notes.remove(needUpdate.get(i));
                    }
                    activity.resultHandler.sendEmptyMessage(275);
                }
                break;
            }
            
            
        }
    }
