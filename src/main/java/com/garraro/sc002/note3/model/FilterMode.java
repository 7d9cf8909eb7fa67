package com.garraro.sc002.note3.model;

/**
 * Ways to filter the list:
 * ALLNOTES mode: all notes
 * NOTEBOOKS mode: notebooks
 * TAGS mode: tags
 */
public enum FilterMode {
    /**
     * Declaration order gives ordinals 0, 1 and 2, the same numbering the task comments use for
     * modes.
     */
    ALLNOTES,
    NOTEBOOKS,
    TAGS
}
