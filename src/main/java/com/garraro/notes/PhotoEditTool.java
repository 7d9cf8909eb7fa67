package com.garraro.notes;

/**
 * Names the three photo editor tools: effect, crop and frame.
 */
enum PhotoEditTool {
    EFFECT,
    CROP,
    FRAME;

}
