package com.garraro.sc002.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;

import java.io.File;
import java.util.LinkedHashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteContextTest {
    private static final int[] PAGE_SIZE = {1080, 1311};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesTwoPagesWithTextAndAnItemThenLoadsThemBack() {
        String path = tmp.getRoot().getAbsolutePath() + File.separator + "trip.note";
        NoteFile note = NoteFiles.openNoteFromParts(path, "/assets/Notebook_8/", PAGE_SIZE);
        note.setTitle("Trip");
        note.getPage(0).setText(new SpannableStringBuilder("Pack the tent"));
        NotePage second = note.insertPage(note.getPageCount(), "/assets/Notebook_8/");
        second.setText(new SpannableStringBuilder("Buy food"));
        NoteItem box = NoteFiles.createItem(note, NoteObjectType.NOTE_TEXT_BOX);
        box.setBounds(100, 200, 300, 150);
        box.setText(new SpannableStringBuilder("water"));
        second.addItem(box);
        LinkedHashMap recordTags = new LinkedHashMap();
        recordTags.put("1500", "1");
        note.setStyles(recordTags);
        note.setFileNames(new String[] {"2500"});
        note.save();

        NoteFile loaded = NoteFiles.openNoteFile(path, PAGE_SIZE);
        assertEquals(2, loaded.getPageCount());
        assertEquals("Pack the tent", loaded.getPage(0).getText().toString());
        assertEquals("Buy food", loaded.getPage(1).getText().toString());
        assertEquals(0, loaded.getPage(0).getItems().size());
        NoteItem item = (NoteItem) loaded.getPage(1).getItems().get(0);
        assertEquals(NoteObjectType.NOTE_TEXT_BOX, item.getObjectType());
        assertEquals("water", item.getItemText().toString());
        assertArrayEquals(new float[] {100, 200, 300, 150}, item.getBoundsArray(), 0.01f);
        assertEquals("Trip", loaded.getTitle());
        assertEquals("Trip", NoteFiles.loadMeta(path).getMaskName());
        assertEquals("1", loaded.getStyles().get("1500"));
        assertArrayEquals(new String[] {"2500"}, loaded.getImageNames());
    }

    @Test
    public void aRemovedPagePutBackAtItsIndexKeepsThePageOrder() {
        String path = tmp.getRoot().getAbsolutePath() + File.separator + "order.note";
        NoteFile note = NoteFiles.openNoteFromParts(path, "/assets/Notebook_8/", PAGE_SIZE);
        note.getPage(0).setText(new SpannableStringBuilder("one"));
        note.insertPage(1, "/assets/Notebook_8/").setText(new SpannableStringBuilder("two"));
        note.insertPage(2, "/assets/Notebook_8/").setText(new SpannableStringBuilder("three"));

        // as RemoveScreenAction does and undoes it
        NotePage removed = note.getPage(1);
        note.removePage(1);
        assertEquals(2, note.getPageCount());
        note.addPageAt(1, removed);
        note.save();

        NoteFile loaded = NoteFiles.openNoteFile(path, PAGE_SIZE);
        assertEquals(3, loaded.getPageCount());
        assertEquals("one", loaded.getPage(0).getText().toString());
        assertEquals("two", loaded.getPage(1).getText().toString());
        assertEquals("three", loaded.getPage(2).getText().toString());
    }

    @Test
    public void textLongerThanAPageFlowsOntoANewPageAndTellsTheListener() {
        String path = tmp.getRoot().getAbsolutePath() + File.separator + "long.note";
        NoteFile note = NoteFiles.openNoteFromParts(path, "/assets/Notebook_8/", PAGE_SIZE);
        final int[] added = {0};
        note.setListener(new NoteListener() {
            public void onPagesChanged(int start, int end) {
            }

            public void onPageCountChanged(int count) {
                added[0] += count;
            }
        });
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++)
            text.append("line ").append(i).append('\n');

        note.getPage(0).setText(new SpannableStringBuilder(text));

        int pages = note.getPageCount();
        assertTrue(pages > 1);
        assertEquals(pages - 1, added[0]);
        // each page but the last leaves out the newline it ends on
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < pages; i++)
            joined.append(note.getPage(i).getText()).append(i < pages - 1 ? "\n" : "");
        assertEquals(text.toString(), joined.toString());
    }
}
