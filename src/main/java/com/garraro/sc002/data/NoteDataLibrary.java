package com.garraro.sc002.data;

/**
 * Share types passed to the page selection as the "type" extra and handed back with the chosen
 * pages (request 1241 of the note editor).
 */
public class NoteDataLibrary {
    public static final int SHARE_AS_IMAGE = 0;
    public static final int SHARE_AS_TEXT = 1;
}
