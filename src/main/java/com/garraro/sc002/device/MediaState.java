/*
 * Recording and playback states; AudioRecorder moves between REC_ING and REC_STOP.
 */
package com.garraro.sc002.device;

public enum MediaState {
    // 录音状态
    REC_IDLE,
    REC_ING,
    REC_STOP,
    // 播放状态
    PLAY_IDLE,
    PLAY_ING,
    PLAY_PAUSE,
    PLAY_STOP
}
