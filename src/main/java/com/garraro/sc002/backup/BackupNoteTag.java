/*
 * Links one note to one tag in a backup, holding the link id, note id and tag id read from a
 * tag_note element.
 */
package com.garraro.sc002.backup;

public class BackupNoteTag {

    private int linkId = 0;
    private int noteId = 0;
    private int tagId = 0;

    public void setLinkId(int n) {
        linkId = n;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int n) {
        noteId = n;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int n) {
        tagId = n;
    }
}
