package com.garraro.notes;

/**
 * Enumerates the three view scopes: all notes, notes and tags.
 */
enum NoteViewScope {
    OPTION_VIEW_ALL_NOTES,
    OPTION_VIEW_NOTES,
    OPTION_VIEW_TAGS;

}
