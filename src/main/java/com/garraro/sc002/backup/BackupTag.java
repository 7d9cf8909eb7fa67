/*
 * Holds one tag read from a backup file, with its numeric id and its name taken from a tag
 * element.
 */
package com.garraro.sc002.backup;

public class BackupTag {
    private int id = 0;
    private String name = "";
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
  
    public void setName(String s) {
        name = s;
    }
    public String getName() {
        return name;
    } 
}
