/*
 * Dialog button listener that sends an empty message with a fixed what code to the given handler,
 * whichever button was pressed.
 */
package com.garraro.sc002.device;

import android.content.DialogInterface;
import android.os.Handler;

class MessageClickListener implements DialogInterface.OnClickListener {
    private final int what;
    private final Handler handler;

    MessageClickListener(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.sendEmptyMessage(this.what);
    }

}
