package com.garraro.sc002.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.view.component.NoteItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {
    private static final String TEMPLATE = "/assets/Notebook_8/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private NoteFile note;
    private NotePage page;
    private ActionManager manager;
    private final List<String> replays = new ArrayList<String>();

    /** A new one-page note from the blank notebook template, and the editor's session over it. */
    @Before
    public void setUp() {
        note = NoteFiles.openNoteFromParts(tmp.getRoot().getPath() + File.separator + "test.note", TEMPLATE,
                new int[] {1080, 1311});
        page = note.getPage(0);
        manager = NotesApplication.getInstance().openSession(true, note, new ActionListener() {
            public void onAction(ActionCommand command, Object... payload) {
                replays.add("redo " + command + " " + Arrays.toString(payload));
            }

            public void onRedoAction(ActionCommand command, Object... payload) {
                replays.add("undo " + command + " " + Arrays.toString(payload));
            }

            public void onUndoAction(ActionCommand command, Object... payload) {
            }

            public void onStateChanged(boolean canRedo, boolean canUndo) {
            }
        });
    }

    @Test
    public void textChangeIsUndoneAndRedone() {
        manager.execute(ActionCommand.NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR, page,
                new SpannableStringBuilder("Buy milk"), 8, 0, 0, TEMPLATE);
        assertEquals("Buy milk", note.getPage(0).getText().toString());

        manager.undo();
        assertEquals("", note.getPage(0).getText().toString());

        manager.redo();
        assertEquals("Buy milk", note.getPage(0).getText().toString());
    }

    @Test
    public void objectMoveIsUndoneAndRedoneAndReplayedToTheEditor() {
        NoteItem box = NoteFiles.createItem(note, NoteObjectType.NOTE_TEXT_BOX);
        box.setBounds(100, 200, 300, 150);
        manager.execute(ActionCommand.NOTE_SCREEN_ADDOBJECT, box, page, 0);
        manager.execute(ActionCommand.NOTE_OBJECT_MOVE, box, 10f, 20f, 0);
        assertArrayEquals(new float[] {110, 220}, Arrays.copyOf(box.getBoundsArray(), 2), 0.01f);

        manager.undo();
        assertArrayEquals(new float[] {100, 200}, Arrays.copyOf(box.getBoundsArray(), 2), 0.01f);
        manager.redo();
        assertArrayEquals(new float[] {110, 220}, Arrays.copyOf(box.getBoundsArray(), 2), 0.01f);
        assertEquals(Arrays.asList("undo NOTE_OBJECT_MOVE [" + box + ", 10.0, 20.0, 0]",
                "redo NOTE_OBJECT_MOVE [" + box + ", 10.0, 20.0, 0]"), replays);
        assertEquals(1, page.getItems().size());
    }

    @Test
    public void pageBackgroundChangeIsUndoneAndRedone() {
        page.resolveImagePath("R.drawable.bg_notebook_01");
        Object result = manager.execute(ActionCommand.NOTE_SCREEN_SETBACKGROUND, page, "R.drawable.bg_notebook_02", 0);
        assertEquals("R.drawable.bg_notebook_02", result);
        assertEquals("R.drawable.bg_notebook_02", page.getLabel());

        manager.undo();
        assertEquals("R.drawable.bg_notebook_01", page.getLabel());

        manager.redo();
        assertEquals("R.drawable.bg_notebook_02", page.getLabel());
    }

    @Test
    public void objectBroughtToTheTopGoesBackToItsLayerOnUndo() {
        NoteItem first = NoteFiles.createItem(note, NoteObjectType.NOTE_TEXT_BOX);
        NoteItem second = NoteFiles.createItem(note, NoteObjectType.NOTE_TEXT_BOX);
        manager.execute(ActionCommand.NOTE_SCREEN_ADDOBJECT, first, page, 0);
        manager.execute(ActionCommand.NOTE_SCREEN_ADDOBJECT, second, page, 0);
        NoteItemView firstView = () -> first;
        manager.execute(ActionCommand.NOTE_SCREEN_MOVEOBJECTTOP, page, firstView, 0, 0);
        assertEquals(Arrays.asList(second, first), page.getItems());

        manager.undo();
        assertEquals(Arrays.asList(first, second), page.getItems());
        assertEquals(Arrays.asList("undo NOTE_SCREEN_MOVEOBJECTTOP [" + firstView + ", 0, 0]"), replays);
    }
}
