/*
 * Holds the fields of one note read from a backup file, set one by one by BackupUtils from the
 * attributes of a note element.
 */
package com.garraro.sc002.backup;

import java.util.ArrayList;

public class BackupNote {
    private int noteId = 0;
    private String title = "";
    private String note = "";
    private String thumbnail = "";
    /**
     * Create and modify times start at -1 while the numeric fields start at 0, so an unset time
     * can be told apart from a time of zero.
     */
    private long createTime = -1;
    private long modifyTime = -1;
    private int favorite = 0;
    private int image = 0;
    private int record = 0;
    private int memory = 0;
    private int type = 0;
    private int parent = 0;
    private int sort = 0;
    private int storageId = 0;
    private int visible = 0;
    private int restored = 0;
    private ArrayList attachments = null;

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null title is ignored and keeps the previous value, which is an empty string at first; the
     * note and thumbnail setters follow the same rule.
     */
    public void setTitle(String s) {
        if (s != null)
            title = s;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String s) {
        if (s != null)
            note = s;
    }

    public void setThumbnail(String s) {
        if (s != null)
            thumbnail = s;
    }

    public void setCreateTime(long time) {
        createTime = time;
    }

    public void setModifyTime(long time) {
        modifyTime = time;
    }

    public void setFavorite(int type) {
        favorite = type;
    }

    public void setImage(int n) {
        image = n;
    }

    public void setRecord(int n) {
        record = n;
    }

    public void setMemory(int n) {
        memory = n;
    }

    public void setType(int id) {
        type = id;
    }

    public void setParent(int id) {
        parent = id;
    }

    public void setSort(int n) {
        sort = n;
    }

    public void setStorageId(int id) {
        storageId = id;
    }

    public void setVisible(int n) {
        visible = n;
    }

    public void setRestored(int n) {
        restored = n;
    }
}
