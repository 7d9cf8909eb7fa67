/*
 * Holds the id, title and subtitle of one notebook or tag row. The id and text are fixed once
 * constructed, while hidden is mutable and starts false, including through the empty constructor.
 */
package com.garraro.sc002.note3.model;

public class NoteSummary {
    private long noteId;
    private String title;
    private String subtitle;

    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public NoteSummary() {
    }


    public NoteSummary(long noteId, String title, String subtitle) {
        this.noteId = noteId;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getNoteId() {
        return noteId;
    }

    public String getTitle() {
        return title;
    }

}
