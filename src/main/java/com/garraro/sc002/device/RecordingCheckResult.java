/*
 * Outcome values for a recording check: NORMAL, FILE_BAD or FILE_SHORT.
 */
package com.garraro.sc002.device;

public enum RecordingCheckResult {
    NORMAL,
    FILE_BAD,
    FILE_SHORT
}
