/*
 * Receives elapsed recording time in whole seconds from AudioRecorder.onTick.
 */
package com.garraro.sc002.device;

public interface ProgressListener {
    void onProgress(int progress);
}
