/*
 * Carries one note's row data for display and turns its date into list text. Fields are filled
 * through setters, and the format methods read date, which SimpleDateFormat treats as epoch
 * milliseconds, using the device's configured locale. refreshEncrypted is the only member that
 * touches the file system: it checks the note's directory and caches the answer in encrypted.
 */
package com.garraro.sc002.note3.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.garraro.notes.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * the class provides the base component for notepad
 */
public class NoteItem {
    private long noteId;
    private String path;
    private int type;
    private long modifiedTime;
    private String title;
    private String tags;
    private String content;
    private long date;
    private String text;
    private boolean encrypted;
    private boolean starred;
    private boolean locked;
    private String notebookName;

    /**
     * Looks for a marker file named encrypt.ml inside the note's directory, then stores and
     * returns whether it exists. path must be set first, because a null path turns into the text
     * null in the file name.
     */
    public boolean refreshEncrypted () {
        File file = new File(path + "//" + "encrypt.ml");
        encrypted = file.exists();
        return encrypted;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNotebookName() {
        return notebookName;
    }

    public void setNotebookName(String notebookName) {
        this.notebookName = notebookName;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    //format date shown in list
    public SpannableStringBuilder formatDateAndTags(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The formatted date is the prefix of the combined text, so its length marks where the
        // colored span ends.
        final String mDate = new SimpleDateFormat("yyyy-MM-dd", locale).format(date);
        // A single space separates date and tags. A null tags value becomes the literal text null
        // here.
        final String noteTagsStr = mDate + " " + tags;
        // Only characters from 0 up to the date's length are colored, so the space and tags keep
        // the default color. The inclusive-exclusive flag gives the color to text inserted at the
        // start of the date but not to text inserted at its end.
        SpannableStringBuilder dateTagsSSB = new SpannableStringBuilder(noteTagsStr);
        // color the date part
        dateTagsSSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.note_date_color)), 0, mDate.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return dateTagsSSB;
    }

    //format date shown in list root
    public String formatYearMonth(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Year and month only, slash-separated, so all notes from the same month render the same
        // label.
        return new SimpleDateFormat("yyyy/MM", locale).format(date);
    }
}
