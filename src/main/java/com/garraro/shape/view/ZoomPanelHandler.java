package com.garraro.shape.view;

import android.os.Handler;
import android.os.Message;

/**
 * The message contents are ignored. Any message clears the active flag at most once.
 */
class ZoomPanelHandler extends Handler {
    final ZoomPanelLayout layout;

    ZoomPanelHandler(ZoomPanelLayout zoompanellayout) {
        layout = zoompanellayout;
    }

    // clears the active flag once, some time after a pinch ends
    public void handleMessage(Message message) {
        if (layout.active) {
            layout.active = false;
        }
    }
}
