/*
 * Three states a background view can be in: idle, standby or busy.
 */
package com.garraro.shape.view;

enum BackgroundViewState {
    BGVIEW_STATE_IDLE,
    BGVIEW_STATE_STANDBY,
    BGVIEW_STATE_BUSY;
}
