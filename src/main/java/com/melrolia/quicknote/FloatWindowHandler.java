package com.melrolia.quicknote;

import android.os.Handler;
import android.os.Message;

/**
 * FloatWindowHandler: Float Window Handler class
 * This class is used to handle float window's behavior
 */
class FloatWindowHandler extends Handler {

    final FloatWindowView window;

    FloatWindowHandler(FloatWindowView window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 is sent after the close animation. The note view is hidden first, and then the
        // button moves back from the top-right.
        switch (msg.what) {
            case 1:
                FloatWindowManager.hideNoteView(window.context);
                FloatButtonView.animateToButton(window.context);
                break;
            default:
                break;
        }
    }
}
