package com.garraro.sc002.notesave;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.garraro.sc002.device.CarrierInfo;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.note.data.NoteExporter;

public class NoteSaveHelper {
    private static NoteFile noteDocument;
    private static final int[] sizeLimits = new int[]{1080, 1311};

    /**
     * Returns the note path on success. Any exception is logged and turns into a null return.
     */
    public static String saveNote(Context context, String path, String fileName, String title, String category, String content) {
        try {
            noteDocument = NoteFiles.openNoteFromParts(path, fileName, sizeLimits);
            noteDocument.setMaxTextLength(CarrierInfo.getMaxTextLength(context));
            noteDocument.setPath(String.valueOf(System.currentTimeMillis()));
            noteDocument.saveAs(String.valueOf(System.currentTimeMillis()));
            noteDocument.setTitle(title);
            SpannableStringBuilder mainText = new SpannableStringBuilder();
            // The page text is the category. Content only goes to the saved record.
            mainText.append(category);
            noteDocument.getPage(0).setText(mainText);
            noteDocument.save();
            // The record is written only after the document save has finished without an
            // exception.
            NoteExporter.exportNote(context, path, category, 0L, null, content);
            return path;
        } catch (Exception e) {
            Log.e("NoteSaveHelper", e.toString());
            return null;
        }
    }
}
