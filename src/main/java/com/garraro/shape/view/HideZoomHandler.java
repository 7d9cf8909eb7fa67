/*
 * Hides the zoom view and clears its dragging flag when a HIDE_ZOOM message arrives, running on
 * the thread that created this handler.
 */
package com.garraro.shape.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideZoomHandler extends Handler {

    private final static int HIDE_ZOOM = 1;

    final PageZoomView zoomView;

    HideZoomHandler(PageZoomView pageZoomView) {
        zoomView = pageZoomView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HIDE_ZOOM:
                zoomView.dragging = false;
                if (zoomView.getVisibility() == View.VISIBLE) zoomView.setVisibility(View.GONE);
                break;
        }

    }
}
