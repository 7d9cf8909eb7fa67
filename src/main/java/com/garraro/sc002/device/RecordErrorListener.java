/*
 * Receives MediaRecorder error codes, or 1 when storage runs low.
 */
package com.garraro.sc002.device;

public interface RecordErrorListener {
    void onRecordError(int error);
}
