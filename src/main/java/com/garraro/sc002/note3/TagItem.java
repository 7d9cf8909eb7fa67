package com.garraro.sc002.note3;

/**
 * One notebook row of NotebookDialog: its name, and whether it is the note's current notebook.
 */
class TagItem {
    String name;
    boolean checked;

    TagItem(String name) {
        this.name = name;
    }
}
