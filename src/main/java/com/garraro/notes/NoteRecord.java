package com.garraro.notes;

/**
 * Pairs a note id with its title, tied to the NotesListUtils that created it.
 */
public class NoteRecord {
    final NotesListUtils owner;
    long noteId;
    String title;

    public NoteRecord(NotesListUtils notesListUtils) {
        this.owner = notesListUtils;
    }
}
