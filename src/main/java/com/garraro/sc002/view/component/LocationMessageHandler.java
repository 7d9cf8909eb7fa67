/*
 * Handles messages for one LocationBox on the looper of the thread that created it, since the
 * no-argument Handler constructor is used; code 4096 replaces the box text with the failure text,
 * and other codes do nothing.
 */
package com.garraro.sc002.view.component;

import android.os.Handler;
import android.os.Message;

import com.garraro.notes.R;

/**
 * <p>Message handler for fetching location information.</p>
 */

class LocationMessageHandler extends Handler {
    final LocationBox owner;

    LocationMessageHandler(LocationBox box) {
        owner = box;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                String errorText = owner.getContext().getString(R.string.location_fail);
                owner.textView.setText(errorText);
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
