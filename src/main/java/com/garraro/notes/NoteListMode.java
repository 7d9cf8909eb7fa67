package com.garraro.notes;

/**
 * Note list states; refresh broadcasts act only in OPTION_NORMAL.
 */
enum NoteListMode {
    OPTION_NORMAL,
    OPTION_SELECT,
    OPTION_COPY,
    OPTION_MOVE,
    OPTION_DELETE;

}
