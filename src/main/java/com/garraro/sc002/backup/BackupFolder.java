/*
 * Holds one folder read from a backup file: its id, title and timestamps, plus the BackupNote
 * objects that BackupUtils parses from its child elements and adds through the list getNotes
 * returns.
 */
package com.garraro.sc002.backup;

import java.util.ArrayList;

public class BackupFolder {
    private int id = 0;
    private String title = "";
    private long createTime = 0;
    private long modifyTime = 0;

    ArrayList notes = new ArrayList();

    public void setId(int n) {
        id = n;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setCreateTime(long n) {
        createTime = n;
    }

    public void setModifyTime(long n) {
        modifyTime = n;
    }

    public ArrayList getNotes() {
        return notes;
    }

}
