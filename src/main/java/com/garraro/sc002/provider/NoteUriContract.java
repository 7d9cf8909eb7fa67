package com.garraro.sc002.provider;

import android.net.Uri;

/**
 * URIs of the notes store ({@link NotePadProvider}).
 */
public final class NoteUriContract {

    public static final String AUTHORITY = "com.melrolia.provider.Note";

    /** Note and notebook rows (table notes); appended: /#, /tag, /tag_and_note. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
    public static final Uri NOTES_URI = CONTENT_URI;
    public static final Uri contentUri = CONTENT_URI;

    /** Tag rows (table tag). */
    public static final Uri TAG_URI = Uri.parse("content://" + AUTHORITY + "/tag");
    public static final Uri TAG_CONTENT_URI = TAG_URI;
    /** Tag rows by id: update, and delete of /#. */
    public static final Uri TAGS_URI = Uri.parse("content://" + AUTHORITY + "/tags");

    private NoteUriContract() {
    }
}
