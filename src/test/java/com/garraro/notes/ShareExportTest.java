package com.garraro.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.GridView;

import com.garraro.sc002.device.StoragePaths;
import com.lowagie.text.pdf.PdfReader;

import com.melrolia.quicknote.FloatButtonSettings;
import com.melrolia.quicknote.FloatWindowManager;
import com.melrolia.quicknote.FloatWindowService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Share, export and print from the note editor, and text shared from another app. */
@RunWith(RobolectricTestRunner.class)
public class ShareExportTest {
    private final File exportDir = new File(StoragePaths.EXPORT_DIR);
    private final File tempDir = new File(StoragePaths.HIDDEN_TEMP_DIR);

    @Before
    public void setUp() throws Exception {
        EditorTesting.prepare();
        FileUtils.deleteDirectory(exportDir);
        FileUtils.deleteDirectory(tempDir);
    }

    @After
    public void tearDown() throws Exception {
        FileUtils.deleteDirectory(exportDir);
        FileUtils.deleteDirectory(tempDir);
    }

    private static NoteViewEditorActivity twoPageNote() {
        NoteViewEditorActivity editor = EditorTesting.newNote();
        editor.editText.append("first");
        editor.findViewById(R.id.add).performClick();
        EditorTesting.idle();
        editor.editText.append("second");
        EditorTesting.idle();
        return editor;
    }

    /** The editor's button, then item of the dialog it opens. */
    private static void choose(NoteViewEditorActivity editor, int button, int item) {
        editor.onPairSelected(button, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        EditorTesting.idle();
    }

    private File[] exported(String extension) {
        File[] files = exportDir.listFiles((dir, name) -> name.endsWith(extension));
        return files == null ? new File[0] : files;
    }

    /** The page picker the editor started, opened as the platform opens it. */
    private static SelectPageActivity picker(ShadowActivity.IntentForResult request) {
        assertEquals(1241, request.requestCode);
        SelectPageActivity picker = Robolectric.buildActivity(SelectPageActivity.class, request.intent).setup().get();
        EditorTesting.layout(picker);
        return picker;
    }

    private static void tapPage(SelectPageActivity picker, int index) {
        ((GridView) picker.findViewById(R.id.select_page_grid)).getChildAt(index).findViewById(R.id.thum).performClick();
    }

    private static void returnResult(NoteViewEditorActivity editor, ShadowActivity.IntentForResult request, SelectPageActivity picker) {
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        EditorTesting.idle();
    }

    /** Another app on the device that takes shared text. */
    private static void mailApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.mail";
        info.activityInfo.name = "com.example.mail.Compose";
        shadowOf(EditorTesting.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/*"), info);
    }

    /** The intent inside the chooser the app started last. */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Share, "Current page" on a one-page note: the text goes to the other app, [tags] stripped. */
    @Test
    public void shareNoteAsText() {
        mailApp();
        NoteViewEditorActivity editor = EditorTesting.newNote();
        editor.editText.append("milk [1]eggs");
        EditorTesting.idle();
        choose(editor, R.id.share, 1);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.mail", send.getPackage());
        assertEquals("milk eggs\n", send.getStringExtra(Intent.EXTRA_TEXT));
        // the app's own share target is not offered
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    /** Share, "Select pages", page 1 added to the current page 2, "More": both pages go out as PNGs. */
    @Test
    public void shareTwoPagesAsImages() {
        NoteViewEditorActivity editor = twoPageNote();
        choose(editor, R.id.share, 0);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        SelectPageActivity picker = picker(request);
        tapPage(picker, 0);
        picker.findViewById(R.id.select_page_share).performClick();
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        targets.performItemClick(null, 3, 3);
        returnResult(editor, request, picker);
        Intent send = chosen(editor);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        for (Uri image : images) {
            assertNotNull(BitmapFactory.decodeFile(image.getPath()));
        }
    }

    /** Share, "Current page" on a two-page note, both pages chosen: their texts go out in page order. */
    @Test
    public void shareChosenPagesAsText() {
        mailApp();
        NoteViewEditorActivity editor = twoPageNote();
        choose(editor, R.id.share, 1);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        SelectPageActivity picker = picker(request);
        tapPage(picker, 0);
        picker.findViewById(R.id.select_page_share).performClick();
        returnResult(editor, request, picker);
        assertEquals("first\nsecond\n", chosen(editor).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Export, PDF: one PDF of two pages in the export folder. */
    @Test
    public void exportPdf() throws Exception {
        choose(twoPageNote(), R.id.export, 0);
        File[] pdfs = exported(".pdf");
        assertEquals(1, pdfs.length);
        assertEquals(2, new PdfReader(pdfs[0].getPath()).getNumberOfPages());
    }

    /** Export, Image: one PNG per page. */
    @Test
    public void exportPng() {
        choose(twoPageNote(), R.id.export, 1);
        File[] pngs = exported(".png");
        assertEquals(2, pngs.length);
        for (File png : pngs) {
            assertNotNull(BitmapFactory.decodeFile(png.getPath()));
        }
    }

    /** Export, Text: one text file holding both pages' text. */
    @Test
    public void exportText() throws Exception {
        choose(twoPageNote(), R.id.export, 2);
        File[] texts = exported(".txt");
        assertEquals(1, texts.length);
        assertEquals("first\nsecond\n", new String(Files.readAllBytes(texts[0].toPath())));
    }

    /** A second text export of the same note is written beside the first, not over it. */
    @Test
    public void secondTextExportKeepsFirst() {
        NoteViewEditorActivity editor = twoPageNote();
        choose(editor, R.id.export, 2);
        choose(editor, R.id.export, 2);
        String name = new File(editor.notePath).getName().replace(".note", "");
        assertTrue(new File(exportDir, name + ".txt").exists());
        assertTrue(new File(exportDir, name + "(1).txt").exists());
    }

    /** Catches what the app hands to the print framework, which Robolectric lacks. */
    @Implements(PrintManager.class)
    public static class PrintManagerCapture {
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    /** Print: the job's document lays out and writes the note as a two-page PDF, removed when printing ends. */
    @Test
    @Config(shadows = PrintManagerCapture.class)
    public void printBuildsPrintJob() throws Exception {
        PrintManagerCapture.adapter = null;
        NoteViewEditorActivity editor = twoPageNote();
        // saved, then Print from the viewer's menu
        EditorTesting.save(editor);
        editor.onMenuItemClick(new RoboMenuItem(R.id.menu_more_viewer_print));
        EditorTesting.idle();
        PrintDocumentAdapter adapter = PrintManagerCapture.adapter;
        PrintDocumentInfo[] layout = new PrintDocumentInfo[1];
        adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        layout[0] = info;
                    }
                }, new Bundle());
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, layout[0].getContentType());
        File out = new File(EditorTesting.app().getCacheDir(), "printed.pdf");
        PageRange[][] written = new PageRange[1][];
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE)) {
            adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            written[0] = pages;
                        }
                    });
        }
        assertNotNull(written[0]);
        assertEquals(2, new PdfReader(out.getPath()).getNumberOfPages());
        adapter.onFinish();
        assertEquals(0, exported(".pdf").length);
        out.delete();
    }

    /** Text another app shares becomes a note, opened in the editor. */
    @Test
    public void sharedTextBecomesNote() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Recipe").putExtra(Intent.EXTRA_TEXT, "two eggs");
        ResolveInfo target = EditorTesting.app().getPackageManager().resolveActivity(send, 0);
        assertEquals(HandleSharingActivity.class.getName(), target.activityInfo.name);
        HandleSharingActivity sharing = Robolectric.buildActivity(HandleSharingActivity.class,
                send.setClassName(EditorTesting.app(), target.activityInfo.name)).setup().get();
        EditorTesting.idle();
        Intent open = shadowOf(sharing).getNextStartedActivity();
        assertEquals(NoteViewEditorActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(sharing.isFinishing());
        Cursor c = EditorTesting.app().getContentResolver().query(open.getData(), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Recipe", c.getString(c.getColumnIndexOrThrow("title")));
        assertTrue(c.getString(c.getColumnIndexOrThrow("content")).contains("two eggs"));
        c.close();
    }

    /** A shared file:// stream is refused with a toast, and no note is made. */
    @Test
    public void sharedFileStreamRefused() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "x")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.txt"))
                .setClass(EditorTesting.app(), HandleSharingActivity.class);
        HandleSharingActivity sharing = Robolectric.buildActivity(HandleSharingActivity.class, send).setup().get();
        EditorTesting.idle();
        assertTrue(sharing.isFinishing());
        assertEquals(EditorTesting.app().getString(R.string.fih_notepad_share_fail),
                ShadowToast.getTextOfLatestToast());
        Cursor c = EditorTesting.noteRows();
        assertEquals(0, c.getCount());
        c.close();
    }

    /** While the quick note runs, shared text is saved as a quick note and no editor opens. */
    @Test
    public void sharedTextWhileQuickNoteRunsIsQuickNote() throws Exception {
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "windowManager", null);
        FloatWindowManager.resetFloatButtonParams();
        // quick note enabled, as the launcher's menu does
        FloatButtonSettings.setFloatButtonEnabled(EditorTesting.app(), true);
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        try {
            for (int i = 0; i < 50 && !FloatWindowManager.isFloatButtonShowing(); i++) {
                Thread.sleep(20);
                EditorTesting.idle();
            }
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(EditorTesting.app(), FloatWindowService.class);
            shadowOf((ActivityManager) EditorTesting.app().getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.singletonList(running));
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Recipe")
                    .putExtra(Intent.EXTRA_TEXT, "two eggs").setClass(EditorTesting.app(), HandleSharingActivity.class);
            HandleSharingActivity sharing = Robolectric.buildActivity(HandleSharingActivity.class, send).setup().get();
            for (int i = 0; i < 100 && !sharing.isFinishing(); i++) {
                Thread.sleep(20);
                EditorTesting.idle();
            }
            assertTrue(sharing.isFinishing());
            assertNull(shadowOf(sharing).getNextStartedActivity());
            Cursor c = EditorTesting.noteRows();
            assertTrue(c.moveToFirst());
            assertEquals("Recipe", c.getString(c.getColumnIndexOrThrow("title")));
            c.close();
        } finally {
            service.destroy();
        }
    }
}
