/*
 * Handles messages posted to the view's handler. Message code 1 stops recording and shows the
 * low-memory warning, and every message then goes on to the base Handler.
 */
package com.garraro.shape.view;

import android.os.Handler;
import android.os.Message;

import com.garraro.notes.R;
import com.garraro.sc002.device.MediaState;
import com.garraro.sc002.device.ToastHelper;

class RecordHandler extends Handler{
        final RecordView owner;
        RecordHandler(RecordView pane){
            this.owner = pane;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    owner.switchState(MediaState.REC_STOP);
                    ToastHelper.showToastResId(owner.context, R.string.fih_warning_memory_low);
                    break;
            }
            super.handleMessage(msg);
        }
    }
