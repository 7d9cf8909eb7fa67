package com.garraro.sc002.model;

/**
 * Passed in through NoteFile.setListener. It reports pages whose content changed and changes
 * in the page count.
 */
public interface NoteListener {
    void onPagesChanged(int first, int last);

    void onPageCountChanged(int delta);
}
