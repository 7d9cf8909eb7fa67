package com.garraro.sc002.notesave;

import android.content.Context;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.template.FileNameGenerator;
import com.garraro.sc002.note.data.NoteExporter;

import java.io.File;

/**
 * Every field is static, so all NoteSaver instances share one context, title, content and
 * category. Each constructor call or setter overwrites them for all instances.
 */
public class NoteSaver {
    private static Context context = null;
    /**
     * folderId and noteId are never assigned in this class, so save() always passes -1, -1.
     */
    private static int folderId = -1;
    /**
     * Built once when the class loads, e.g. storage path /sdcard gives /sdcard/.notes/.
     */
    private static final String notesDirectory = (NotesApplication.getInstance().getStoragePath() + File.separator + ".notes" + File.separator);
    private static int noteId = -1;
    private static String category = null;
    private static String content = null;
    private static String title = null;

    public NoteSaver(Context context) {
        NoteSaver.context = context;
    }

    public NoteSaver setTitle(String title) {
        NoteSaver.title = title;
        return this;
    }

    public NoteSaver setContent(String content) {
        NoteSaver.content = content;
        return this;
    }

    public NoteSaver setCategory(String category) {
        NoteSaver.category = category;
        return this;
    }

    private String getNotePath() {
        return notesDirectory + NoteExporter.generateNoteName();
    }

    public String save() {
        String fileName = FileNameGenerator.buildAssetPath(folderId, noteId);
        return NoteSaveHelper.saveNote(context, getNotePath(), fileName, title, category, content);
    }
}
