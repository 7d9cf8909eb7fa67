/*
 * Collects everything parsed from one backup file: the database version, the folders with their
 * notes, the tags and the note-to-tag links, with the lists filled through their getters.
 */
package com.garraro.sc002.backup;

import java.util.ArrayList;

public class BackupInfo {

    private int version = 0;
    private ArrayList folders = new ArrayList();
    private ArrayList noteList=new ArrayList();
    private ArrayList tags = new ArrayList();
    private ArrayList noteTags = new ArrayList();

    public void setVersion(int n){
        version = n;
    }
    public ArrayList getFolders(){
        return folders;
    }
    public ArrayList getTags(){
        return tags;
    }
    public ArrayList getNoteTags(){
        return noteTags;
    }
}
