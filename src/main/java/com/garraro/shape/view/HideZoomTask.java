/*
 * Posts message 1, HideZoomHandler's HIDE_ZOOM, from the timer thread to the zoom view's handler.
 */
package com.garraro.shape.view;

import java.util.TimerTask;

class HideZoomTask extends TimerTask {
    final PageZoomView zoomView;

    HideZoomTask(PageZoomView pageZoomView) {
        zoomView = pageZoomView;
    }

    @Override
    public void run() {
        zoomView.handler.sendEmptyMessage(1);
    }
}
