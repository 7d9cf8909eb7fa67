package com.garraro.sc002.dialog;

/**
 * The enum carries nothing beyond the names of its constants.
 */
enum ListMode {
    OPTION_NORMAL,
    OPTION_SELECT,
    OPTION_COPY,
    OPTION_MOVE,
    OPTION_DELETE
}
