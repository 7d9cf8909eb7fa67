package com.garraro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.widget.GridView;

import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.ClipboardCache;
import com.garraro.sc002.view.component.ImageBox;
import com.garraro.sc002.view.component.NoteObjectView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An object's popup opened by a long press, and shapes a user can see and copy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp") // the size EditorTesting.layout lays the window out at
public class EditorObjectJobsTest {
    private NoteViewEditorActivity editor;

    @Before
    public void setUp() {
        EditorTesting.prepare();
        ClipboardCache.clear();
        editor = EditorTesting.newNote();
        EditorTesting.layout(editor);
    }

    private List objects() {
        return editor.objectLayout.getmObjList();
    }

    private void insertShape(int position) {
        editor.findViewById(R.id.insert).performClick();
        editor.findViewById(R.id.insert_shape).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        SelectShapePathActivity picker = Robolectric.buildActivity(SelectShapePathActivity.class, pick).setup().get();
        ((GridView) picker.findViewById(R.id.shape_grid)).performItemClick(null, position, position);
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EditorTesting.layout(editor);
    }

    /** Insert → Clipboard: the grid of what it lists; the popup stays open. */
    private GridView clipboard() {
        editor.findViewById(R.id.insert).performClick();
        editor.findViewById(R.id.insert_clipboard).performClick();
        EditorTesting.layout(editor);
        return (GridView) editor.colorDialog.getContentView().findViewById(R.id.clipboard_item);
    }

    /**
     * Long press on a picture over three shapes opens Change, Edit, Manage and Layer; Layer → Move
     * to bottom puts it under the shapes, Copy puts it on the clipboard, Cut and Delete take shapes
     * off the page (Cut onto the clipboard), and the saved note keeps what is left in its order.
     */
    @Test
    public void objectPopupCopiesCutsDeletesAndReorders() throws Exception {
        insertShape(2);
        insertShape(3);
        insertShape(4);
        ImageBox picture = (ImageBox) EditorTesting.insertPicture(editor, 240, 200); // larger than a shape on every side
        EditorTesting.longPress(editor, picture);
        assertEquals(List.of(editor.getString(R.string.menu_change), editor.getString(R.string.menu_edit),
                editor.getString(R.string.menu_manage), editor.getString(R.string.menu_layer)), EditorTesting.texts(EditorTesting.menu()));
        EditorTesting.choose(editor, R.string.menu_layer);
        EditorTesting.choose(editor, R.string.menu_move_bottom);
        assertEquals(picture, objects().get(0));
        EditorTesting.longPress(editor, picture);
        EditorTesting.choose(editor, R.string.menu_manage);
        EditorTesting.choose(editor, R.string.menu_copy);
        assertEquals(editor.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());
        assertEquals(1, clipboard().getCount());
        editor.colorDialog.dismiss(); // as a touch outside it closes it
        Object top = objects().get(3);
        EditorTesting.longPress(editor, (NoteObjectView) top);
        EditorTesting.choose(editor, R.string.menu_manage);
        EditorTesting.choose(editor, R.string.menu_cut);
        assertFalse(objects().contains(top));
        assertEquals(2, clipboard().getCount());
        top = objects().get(2);
        EditorTesting.longPress(editor, (NoteObjectView) top);
        EditorTesting.choose(editor, R.string.menu_manage);
        EditorTesting.choose(editor, R.string.menu_delete);
        assertFalse(objects().contains(top));
        EditorTesting.save(editor);
        List saved = EditorTesting.open(ContentUris.parseId(editor.exportUri)).objectLayout.getmObjList();
        assertEquals(List.of(ImageBox.class, ClipartObject.class), List.of(saved.get(0).getClass(), saved.get(1).getClass()));
    }

    /** A shape shows at its minimum size; copied from its popup, it is pasted from the clipboard as a second shape. */
    @Test
    public void shapeIsVisibleAndCopiesToClipboard() {
        insertShape(2);
        ClipartObject shape = (ClipartObject) objects().get(0);
        int size = editor.getResources().getDimensionPixelSize(R.dimen.cliparts_min_size);
        assertEquals(size, shape.getContentView().getWidth());
        assertEquals(size, shape.getContentView().getHeight());
        EditorTesting.longPress(editor, shape);
        EditorTesting.choose(editor, R.string.menu_manage);
        EditorTesting.choose(editor, R.string.menu_copy);
        GridView clipboard = clipboard();
        assertEquals(1, clipboard.getCount());
        clipboard.performItemClick(null, 0, 0);
        EditorTesting.idle();
        assertEquals(2, objects().size());
        assertTrue(objects().get(1) instanceof ClipartObject);
    }
}
