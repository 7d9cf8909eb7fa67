/*
 * Runnable that forwards each handler tick to AudioRecorder.onTick.
 */
package com.garraro.sc002.device;

class TickTask implements Runnable {
    final AudioRecorder outer;

    TickTask(AudioRecorder outer) {
        this.outer = outer;
    }

    public void run() {
        outer.onTick();
    }
}
