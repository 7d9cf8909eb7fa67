package com.garraro.notes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper for the note editor: consent given, the editor started as the app starts it. */
public final class EditorTesting {
    private EditorTesting() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Storage granted, consent stored, async tasks run as they are queued. */
    static void prepare() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("KEY_NEED_WARNING_DIALOG", true).commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background tasks run on real threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** The editor as the "new note" shortcut starts it. */
    static NoteViewEditorActivity newNote() {
        Intent intent = new Intent(Intent.ACTION_EDIT).setType("shortcut_new").setClass(app(), NoteViewEditorActivity.class);
        NoteViewEditorActivity editor = Robolectric.buildActivity(NoteViewEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** The editor opening note id as the list opens it. */
    static NoteViewEditorActivity open(long id) {
        return opening(id).get();
    }

    /** The same, with the controller that pauses and resumes it. */
    static ActivityController<NoteViewEditorActivity> opening(long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, id))
                .setClass(app(), NoteViewEditorActivity.class);
        ActivityController<NoteViewEditorActivity> controller = Robolectric.buildActivity(NoteViewEditorActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Builds dialog id as the platform's showDialog does (created before onPrepareDialog), which
     * Robolectric's showDialog skips; the app's own showDialog call then shows it.
     */
    @SuppressWarnings("unchecked")
    static void platformDialog(NoteViewEditorActivity editor, int id) {
        android.app.Dialog dialog = editor.onCreateDialog(id);
        dialog.create();
        ((java.util.Map<Integer, android.app.Dialog>) org.robolectric.util.ReflectionHelpers
                .getField(shadowOf(editor), "dialogForId")).put(id, dialog);
    }

    /** Sets the note's password through the editor's menu and its password dialog. */
    static void setPassword(NoteViewEditorActivity editor, String password) {
        editor.onPairSelected(R.id.note_edit_encrypt, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The toolbar's save. */
    static void save(NoteViewEditorActivity editor) {
        editor.onPairSelected(R.id.save, 1);
        idle();
    }

    /** A note made and saved through the editor; returns its row id. */
    static long savedNote(String title, String text) {
        NoteViewEditorActivity editor = newNote();
        editor.titleView.setText(title);
        editor.editText.append(text);
        save(editor);
        return ContentUris.parseId(editor.exportUri);
    }

    static Cursor noteRows() {
        return app().getContentResolver().query(NoteUriContract.CONTENT_URI, null, "type=0", null, null);
    }

    static void layout(Activity activity) {
        Launcher.layout(activity);
        idle();
    }

    /** Insert → Image → Gallery with a width×height picture; returns the object it adds. */
    static Object insertPicture(NoteViewEditorActivity editor, int width, int height) throws Exception {
        File picture = new File(editor.getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List objects = editor.objectLayout.getmObjList();
        int before = objects.size();
        editor.findViewById(R.id.insert).performClick();
        editor.findViewById(R.id.insert_image).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> objects.size() > before);
        layout(editor);
        return objects.get(before);
    }

    /**
     * Unless the object shows its handles, a touch on its content 20 px in from its top left corner
     * (its handles show); then a touch held there. The window is to be as large as {@link #layout} lays it out.
     */
    static void longPress(Activity editor, com.garraro.sc002.view.component.NoteObjectView object) {
        int[] at = new int[2];
        object.getContentView().getLocationInWindow(at);
        if (object.findViewById(R.id.rotate).getVisibility() != View.VISIBLE) {
            touch(editor, at[0] + 20, at[1] + 20, 50);
        }
        touch(editor, at[0] + 20, at[1] + 20, ViewConfiguration.getLongPressTimeout() + 50);
    }

    /** A finger down at (x, y) in the window for millis, then up. */
    static void touch(Activity activity, float x, float y, long millis) {
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the finger lifted a moment
    }

    /** The open object popup's rows. */
    static ExpandableListView menu() {
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 300, content.getMeasuredHeight());
        return (ExpandableListView) content;
    }

    /** Presses the object popup's row labelled with the string res. */
    static void choose(Activity editor, int res) {
        ExpandableListView menu = menu();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (texts(row).contains(editor.getString(res))) {
                menu.performItemClick(row, menu.getFirstVisiblePosition() + i, menu.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + editor.getString(res) + " in " + texts(menu));
    }

    /** All texts shown in the view and its children. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
