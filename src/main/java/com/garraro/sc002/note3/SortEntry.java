/*
 * Plain record of one row's dates, folder and tag ids, kind and original cursor position, read by
 * the sort comparators.
 */
package com.garraro.sc002.note3;

public class SortEntry {
    public long created;
    public long modified;
    public long folderId;
    public int position;
    public int kind;
    public int tagId;
    final NoteSorter sorter;
    
    public SortEntry(NoteSorter sorter) {
        this.sorter = sorter;
    }
}
