/*
 * Handles the OK button of the overwrite dialog. It stops any running playback, deletes the
 * current recording and its tags, and then starts recording again. If the recorder does not start,
 * it shows an error toast.
 */
package com.garraro.shape.view;

import android.content.DialogInterface;

import com.garraro.notes.R;
import com.garraro.sc002.device.MediaState;
import com.garraro.sc002.device.ToastHelper;

class OverwriteListener implements DialogInterface.OnClickListener{
        final RecordView owner;
        OverwriteListener(RecordView pane){
            this.owner = pane;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(owner.mediaPlayer!= null && owner.mediaPlayer.isPlaying()){
                owner.mediaPlayer.stop();
            }
            owner.deleteRecord();
            if(!owner.switchState(MediaState.REC_ING)){
                ToastHelper.showToastResId(owner.context, R.string.fih_recordview_recording_error);
            }
        }
    }
