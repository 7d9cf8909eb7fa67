/*
 * Lets the handwriting view report non-blank content, then clears it; the reverse order would
 * always find it blank.
 */
package com.garraro.shape.view;

class HandWriteRefreshTask implements Runnable {
    final HandWriteView view;

    HandWriteRefreshTask(HandWriteView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.notifyIfNotBlank();
        this.view.clearAll();
    }
}
