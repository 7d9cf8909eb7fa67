package com.garraro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;

import com.garraro.shape.view.BrushView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The editor's drawing, writing, zoom, voice, slideshow, clipboard and text tools. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolJobsTest {
    private NoteViewEditorActivity editor;

    @Before
    public void setUp() {
        EditorTesting.prepare();
        editor = EditorTesting.newNote();
        EditorTesting.layout(editor);
    }

    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        EditorTesting.idle();
    }

    /**
     * A stroke on the handwriting layer becomes a written symbol in the text: the layer bakes it
     * into its bitmap and, 400 ms after the finger lifts, hands it on once the bitmap shows ink.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void handwritingGoesIntoText() {
        editor.findViewById(R.id.text_handwrite).performClick();
        EditorTesting.layout(editor);
        int before = editor.editText.getText().length();
        stroke(editor.handWriteView, 20, 20, 80, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Spanned text = editor.editText.getText();
        assertTrue(text.length() > before);
        assertTrue(text.getSpans(0, text.length(), com.garraro.sc002.view.text.spans.DrawPathSpan.class).length > 0);
    }

    /** A handwritten symbol keeps every point of its stroke when the saved note is reopened. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void handwritingKeepsItsStrokeOnReopen() {
        editor.findViewById(R.id.text_handwrite).performClick();
        EditorTesting.layout(editor);
        stroke(editor.handWriteView, 20, 20, 80, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Spanned text = editor.editText.getText();
        String written = text.getSpans(0, text.length(), com.garraro.sc002.view.text.spans.DrawPathSpan.class)[0].getPathData();
        EditorTesting.save(editor);
        NoteViewEditorActivity viewer = EditorTesting.open(android.content.ContentUris.parseId(editor.exportUri));
        Spanned reopened = viewer.editText.getText();
        com.garraro.sc002.view.text.spans.DrawPathSpan[] spans =
                reopened.getSpans(0, reopened.length(), com.garraro.sc002.view.text.spans.DrawPathSpan.class);
        assertEquals(1, spans.length);
        assertEquals(written, spans[0].getPathData());
    }

    /** Drawing with the brush records a stroke in the chosen colour and size; clearing erases it. */
    @Test
    public void brushDrawColourSizeAndErase() {
        editor.findViewById(R.id.scrawl_brush).performClick();
        EditorTesting.layout(editor);
        BrushView brush = editor.brushView;
        brush.setColor(0xFFFF0000);
        brush.setWidth(20);
        stroke(brush, 30, 30, 200, 30);
        assertFalse(brush.isEmpty());
        assertTrue(brush.isPending());
        assertEquals(0xFFFF0000, brush.getColor());
        editor.findViewById(R.id.eraser_size).performClick();
        assertTrue(brush.getEraserEnable());
        editor.findViewById(R.id.eraser_all).performClick();
        android.app.AlertDialog clear = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        clear.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTesting.idle();
        assertTrue(brush.isEmpty());
    }

    /** Undo takes the last stroke away and redo brings it back. */
    @Test
    public void undoAndRedoStroke() {
        editor.findViewById(R.id.scrawl_brush).performClick();
        EditorTesting.layout(editor);
        stroke(editor.brushView, 30, 30, 200, 30);
        assertFalse(editor.brushView.isEmpty());
        editor.findViewById(R.id.undo).performClick();
        EditorTesting.idle();
        assertTrue(editor.brushView.isEmpty());
        editor.findViewById(R.id.redo).performClick();
        EditorTesting.idle();
        assertFalse(editor.brushView.isEmpty());
    }

    /** Zooming shows the mini-map; dragging it pans the page. */
    @Test
    public void zoomShowsMiniMapAndPans() {
        editor.onZoomChanged(2f, 0f, 0f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.page_zoom).getVisibility());
        float before = editor.editLayout.getX();
        editor.onPositionChanged(-30f, 0f);
        float after = editor.editLayout.getX();
        assertNotEquals(before, after, 0.01f);
    }

    /**
     * The record button records a voice note into the note folder as AMR, tagged with the pages
     * shown; the note saves with it and reopens with it playing.
     */
    @Test
    public void recordVoiceNote() throws Exception {
        shadowOf(EditorTesting.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        editor.findViewById(R.id.record).performClick();
        EditorTesting.idle();
        View recordButton = editor.noteInfoView.findViewById(R.id.record_stop);
        recordButton.performClick();
        assertTrue(editor.noteInfoView.isVoicePlaying());
        editor.findViewById(R.id.add).performClick();
        EditorTesting.idle();
        // The recorder keeps only clips of a second or more, timed by the wall clock.
        Thread.sleep(1100);
        recordButton.performClick();
        EditorTesting.idle();
        String path = editor.noteInfoView.getFilePath();
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(new File(editor.notePath, "Record.amr").getPath(), path);
        assertTrue(new File(path).exists());
        // The page added while recording is the page the clip now points at.
        assertEquals("[2]", editor.noteInfoView.getAutoTags().values().toString());
        EditorTesting.save(editor);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        NoteViewEditorActivity viewer = EditorTesting.open(android.content.ContentUris.parseId(editor.exportUri));
        assertEquals(path, viewer.noteInfoView.getFilePath());
        viewer.findViewById(R.id.record).performClick();
        EditorTesting.idle();
        viewer.noteInfoView.findViewById(R.id.record_play).performClick();
        EditorTesting.idle();
        assertTrue(((android.media.MediaPlayer) ReflectionHelpers.getField(viewer.noteInfoView, "mediaPlayer")).isPlaying());
    }

    /** Play runs the slideshow through the pages at the chosen interval and transition; stop ends it. */
    @Test
    public void slideshowPlaysAndStops() {
        editor.editText.append("one");
        editor.findViewById(R.id.add).performClick();
        EditorTesting.idle();
        editor.editText.append("two");
        EditorTesting.save(editor);
        NoteViewEditorActivity viewer = EditorTesting.open(android.content.ContentUris.parseId(editor.exportUri));
        assertEquals(0, viewer.getCurrentPageIndex());
        viewer.applyPlayType(2);
        assertEquals(2, NoteViewEditorActivity.playType);
        android.widget.SeekBar speed = (android.widget.SeekBar) viewer.findViewById(R.id.viewmode_playspeed);
        speed.setProgress(0);
        assertEquals(NoteViewEditorActivity.BRUSH_SIZES[0], viewer.playIntervalIndex);
        viewer.findViewById(R.id.bt_viewmode_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue((Boolean) ReflectionHelpers.getField(viewer, "isAutoPlayEnabled"));
        assertEquals(1, viewer.getCurrentPageIndex());
        viewer.findViewById(R.id.bt_viewmode_stop).performClick();
        assertFalse((Boolean) ReflectionHelpers.getField(viewer, "isAutoPlayEnabled"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, viewer.getCurrentPageIndex());
    }

    /** A symbol from the toolbar goes into the text at the caret. */
    @Test
    public void insertSymbol() {
        editor.editText.append("todo");
        EditorTesting.idle();
        editor.setSymbolText(1, 0, true);
        Spanned text = editor.editText.getText();
        assertTrue(text.getSpans(0, text.length(), Object.class).length > 0);
    }

    /** Bold, a larger size and centre alignment from the toolbar apply to the selected text. */
    @Test
    public void textStyleSizeAndAlignment() {
        editor.editText.append("hello");
        editor.editText.setSelection(0, 5);
        editor.findViewById(R.id.text_bold).performClick();
        EditorTesting.idle();
        Spanned text = editor.editText.getText();
        assertTrue(text.getSpans(0, 5, StyleSpan.class).length > 0);

        editor.editText.setSelection(0, 5);
        editor.findViewById(R.id.text_size).performClick();
        android.widget.ListView sizes = (android.widget.ListView) shadowOf(EditorTesting.app())
                .getLatestPopupWindow().getContentView().findViewById(R.id.textsize);
        sizes.performItemClick(null, sizes.getCount() - 1, 0);
        EditorTesting.idle();
        text = editor.editText.getText();
        assertTrue(text.getSpans(0, 5, android.text.style.AbsoluteSizeSpan.class).length > 0);

        editor.editText.setSelection(0, 5);
        editor.findViewById(R.id.text_align).performClick();
        View align = shadowOf(EditorTesting.app()).getLatestPopupWindow().getContentView();
        align.findViewById(R.id.text_align_center_expand).performClick();
        EditorTesting.idle();
        text = editor.editText.getText();
        AlignmentSpan[] spans = text.getSpans(0, 5, AlignmentSpan.class);
        assertTrue(spans.length > 0);
        assertEquals(android.text.Layout.Alignment.ALIGN_CENTER, spans[spans.length - 1].getAlignment());
    }
}
