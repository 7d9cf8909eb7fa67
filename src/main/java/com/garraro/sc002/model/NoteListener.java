package com.garraro.sc002.model;

/**
 * Passed in through NoteFile.setListener. It reports size changes and page selection.
 */
public interface NoteListener {
    void onResize(int width, int height);

    void onPageSelected(int pageIndex);
}
