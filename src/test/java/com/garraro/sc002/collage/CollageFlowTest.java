package com.garraro.sc002.collage;

import static com.garraro.notes.EditorTesting.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.PopupWindow;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.view.component.ImageBox;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The editor's collage insert: pick pictures on storage, compose, save, and the note gets the JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageFlowTest {
    private Application app;
    private NoteViewEditorActivity editor;
    private Intent selectIntent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Three pictures in DCIM; the editor's insert-collage opens the picker, which shows that folder. */
    private CollageSelectActivity openPickerFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"));
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        Intent newNote = new Intent(Intent.ACTION_EDIT).setType("shortcut_new").setClass(app, NoteViewEditorActivity.class);
        editor = Robolectric.buildActivity(NoteViewEditorActivity.class, newNote).setup().get();
        idle();
        editor.onPairSelected(R.id.insert_collage_image, 1);
        selectIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(CollageSelectActivity.class.getName(), selectIntent.getComponent().getClassName());
        CollageSelectActivity a = Robolectric.buildActivity(CollageSelectActivity.class, selectIntent).setup().get();
        a.folderLoader.join();
        idle();
        assertEquals(1, a.folderAdapter.getCount());
        a.folderList.performItemClick(null, 0, 0);
        for (int i = 0; i < 50 && a.detailAdapter.getCount() < 3; i++) { Thread.sleep(50); idle(); }
        assertEquals(3, a.detailAdapter.getCount());
        return a;
    }

    private void pick(CollageSelectActivity a, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            a.detailGrid.performItemClick(null, i, i);
            for (int k = 0; k < 20 && !a.pendingAdds.isEmpty(); k++) { idle(); Thread.sleep(10); }
            idle();
        }
    }

    /** Picks all three, composes (free layout or template with border), magenta background, saves. */
    private File composeAndSave(boolean freedom) throws Exception {
        CollageSelectActivity a = openPickerFolder();
        pick(a, 3);
        a.startButton.performClick();
        Intent start = shadowOf(a).getNextStartedActivityForResult().intent;
        CollageEditorActivity e = Robolectric.buildActivity(CollageEditorActivity.class, start).setup().get();
        Thread.sleep(300);
        idle();
        if (freedom) {
            new ToolSelectListener(e).onToolSelected(3);
        } else {
            e.onClick(e.brushSizeButton);
            PopupWindow brush = ReflectionHelpers.getField(e, "brushPopup");
            ((com.garraro.shape.view.StrokeSizeChooser) brush.getContentView()).setProgress(3);
        }
        e.onClick(e.findViewById(R.id.collage_bg_color));
        new BackgroundColorListener(e).onColorItemClick(0, Color.MAGENTA);
        idle();
        shadowOf(e).clickMenuItem(R.id.collage_save);
        assertEquals(2006, shadowOf(e).getResultCode());
        shadowOf(a).receiveResult(start, 2006, shadowOf(e).getResultIntent());
        assertTrue(a.isFinishing());
        Intent data = shadowOf(a).getResultIntent();
        shadowOf(editor).receiveResult(selectIntent, shadowOf(a).getResultCode(), data);
        List objects = ReflectionHelpers.<com.garraro.sc002.view.component.ObjectLayout>getField(editor, "objectLayout").getmObjList();
        for (int i = 0; i < 100 && objects.isEmpty(); i++) { idle(); Thread.sleep(10); }
        assertTrue(objects.get(objects.size() - 1) instanceof ImageBox);
        return new File(data.getData().getPath());
    }

    private static boolean magenta(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) > 200;
    }

    @Test
    public void templateCollageWithBackgroundAndBorderGoesIntoTheNote() throws Exception {
        File f = composeAndSave(false);
        assertTrue(f.getPath(), f.getName().startsWith("TemplateCollage_") && f.getName().endsWith(".jpg"));
        Bitmap out = BitmapFactory.decodeFile(f.getPath());
        // The border shows the chosen background colour.
        assertTrue(Integer.toHexString(out.getPixel(1, 1)), magenta(out.getPixel(1, 1)));
    }

    @Test
    public void freeLayoutCollageSavesToo() throws Exception {
        File f = composeAndSave(true);
        assertTrue(f.getName().startsWith("FreedomCollage_"));
        assertNotNull(BitmapFactory.decodeFile(f.getPath()));
    }

    @Test
    public void onePictureIsRefused() throws Exception {
        CollageSelectActivity a = openPickerFolder();
        pick(a, 1);
        a.startButton.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.collage_choose_pictures), ShadowToast.getTextOfLatestToast());
    }

    /** Picking a picture and taking it back off the strip leaves no thread posting to the picker. */
    @Test
    public void pickAndUnpickEndTheirSyncThreads() throws Exception {
        CollageSelectActivity a = openPickerFolder();
        a.detailGrid.performItemClick(null, 0, 0);
        a.sampleGrid.performItemClick(null, 0, 0);
        for (int i = 0; i < 100 && syncThreadsRunning(); i++) Thread.sleep(10);
        assertFalse(syncThreadsRunning());
        idle();
        assertEquals(0, a.pickedCount);
        assertTrue(a.pendingAdds.isEmpty() && a.pendingRemoves.isEmpty());
    }

    private static boolean syncThreadsRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SendPickedThread || t instanceof UnpickSyncThread) return true;
        }
        return false;
    }
}
