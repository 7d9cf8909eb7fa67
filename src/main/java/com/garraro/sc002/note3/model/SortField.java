package com.garraro.sc002.note3.model;

/**
 * Sort options of the list: TIME, TITLE, NOTEBOOK and TAG.
 */
public enum SortField {
    TIME,
    TITLE,
    NOTEBOOK,
    TAG,
}
