package com.garraro.sc002.view.text.spans;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NotePage;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BulletSpanTest {
    private static final String TEMPLATE = "/assets/Notebook_8/";
    private static final int[] PAGE_SIZE = {1080, 1311};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A bulleted line and a to-do box, set as the editor sets them, come back from the saved note. */
    @Test
    public void bulletedAndCheckboxTextKeepsItsSpansThroughSaveAndLoad() {
        String path = tmp.getRoot().getPath() + File.separator + "list.note";
        NoteFile note = NoteFiles.openNoteFromParts(path, TEMPLATE, PAGE_SIZE);
        NotePage page = note.getPage(0);
        ActionManager session = NotesApplication.getInstance().openSession(true, note, null);
        SpannableStringBuilder text = new SpannableStringBuilder("Shopping\nMilk\nBread");
        DecorationSpan.applyTodo(RuntimeEnvironment.getApplication(), text, 16);
        session.execute(ActionCommand.NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR, page, text, 0, 0, 0, TEMPLATE);
        // the symbol picker's third symbol at a caret in "Milk"
        session.execute(ActionCommand.SET_TEXT_SYMBLE, page, 3, 10, false, TEMPLATE);
        note.save();

        SpannableStringBuilder back = NoteFiles.openNoteFile(path, PAGE_SIZE).getPage(0).getText();
        assertEquals("Shopping\nMilk\n\uFFFCBread", back.toString());
        BulletSpan[] bullets = back.getSpans(0, back.length(), BulletSpan.class);
        assertEquals(1, bullets.length);
        assertEquals(BulletStyle.FilledSquare, bullets[0].getStyle());
        assertEquals(9, back.getSpanStart(bullets[0]));
        assertEquals(13, back.getSpanEnd(bullets[0]));
        PlaceholderSpan[] boxes = back.getSpans(0, back.length(), PlaceholderSpan.class);
        assertEquals(1, boxes.length);
        assertEquals(14, back.getSpanStart(boxes[0]));
        assertEquals("todo", boxes[0].getPlaceholderText());
        assertEquals(1, back.getSpans(14, 15, DecorationSpan.class).length);
    }
}
