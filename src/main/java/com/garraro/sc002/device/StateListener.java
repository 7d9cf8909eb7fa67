/*
 * Called by AudioRecorder.setState only when the state actually changes.
 */
package com.garraro.sc002.device;

public interface StateListener {
    void onStateChanged(MediaState state);
}
