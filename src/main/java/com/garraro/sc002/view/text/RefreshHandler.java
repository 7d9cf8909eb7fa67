/*
 * Handles messages for one MyEditText: what 1 calls applyStyleSpansAt with arg1 as the position,
 * and all other codes are ignored.
 */
package com.garraro.sc002.view.text;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final MyEditText editText;

    RefreshHandler(MyEditText editText){
        this.editText = editText;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 1:
                editText.applyStyleSpansAt(msg.arg1);
                break;
        }
    }
}
