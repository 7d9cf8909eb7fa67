/*
 * Dialog button listener that queues an empty message carrying a fixed code, so the handler acts
 * on its own thread after onClick returns.
 */
package com.garraro.sc002.permission;

import android.content.DialogInterface;
import android.os.Handler;

class SendMessageOnClickListener implements DialogInterface.OnClickListener {
    private final Handler handler;
    private final int what;

    SendMessageOnClickListener(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.sendEmptyMessage(what);
    }
}
