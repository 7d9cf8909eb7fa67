package com.melrolia.quicknote;

import static com.garraro.notes.EditorTesting.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garraro.notes.NotesActivity;
import com.garraro.notes.R;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The floating quick note, enabled from the launcher's menu. */
@RunWith(RobolectricTestRunner.class)
public class QuickNoteFlowTest {
    private Application app;
    private NotesActivity launcher;
    private ServiceController<FloatWindowService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("KEY_NEED_WARNING_DIALOG", true).commit();
        // The manager caches the first window manager it is given, for the life of the process;
        // each test has a new application, so start it afresh.
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "windowManager", null);
        FloatWindowManager.resetFloatButtonParams();
    }

    @After
    public void tearDown() {
        // The service's onDestroy takes every floating window off the (static) window manager.
        if (service != null) {
            service.destroy();
        }
    }


    private Menu menu() {
        Menu menu = shadowOf(launcher).getOptionsMenu();
        launcher.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Launcher menu "enable quick note"; the started service shows the button on its first poll. */
    private void enable() throws Exception {
        launcher = Robolectric.buildActivity(NotesActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.menu_enable_quicknote);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !FloatWindowManager.isFloatButtonShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Taps the floating button and returns the note window it opens. */
    private FloatWindowView openWindow() {
        View button = floatButton();
        touch(button, MotionEvent.ACTION_DOWN, 100, 200);
        touch(button, MotionEvent.ACTION_UP, 100, 200);
        idle();
        idle();
        for (View v : windowViews()) {
            if (v instanceof FloatWindowView) {
                return (FloatWindowView) v;
            }
        }
        throw new AssertionError("no note window");
    }

    private List<View> windowViews() {
        ShadowWindowManagerImpl wm = Shadow.extract(FloatWindowManager.getWindowManager(app));
        return wm.getViews();
    }

    private View floatButton() {
        for (View v : windowViews()) {
            if (v instanceof FloatButtonView) {
                return v;
            }
        }
        return null;
    }

    private Cursor notes() {
        return app.getContentResolver().query(NoteUriContract.CONTENT_URI, null, "type = 0", null, null);
    }

    @Test
    public void enablingFromTheMenuAddsTheFloatingButton() throws Exception {
        enable();
        assertNotNull(floatButton());
        assertTrue(menu().findItem(R.id.menu_disable_quicknote).isVisible());
        assertFalse(menu().findItem(R.id.menu_enable_quicknote).isVisible());
    }

    @Test
    public void noteTypedInTheWindowIsSavedInTheChosenNotebookAndListed() throws Exception {
        ContentValues book = new ContentValues();
        book.put("title", "Work");
        book.put("type", 1);
        book.put("parent", 0);
        long work = ContentUris.parseId(app.getContentResolver().insert(NoteUriContract.CONTENT_URI, book));
        enable();
        ListView list = (ListView) launcher.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        FloatWindowView window = openWindow();
        ((EditText) window.findViewById(R.id.memo_title_editor)).setText("Groceries");
        ((EditText) window.findViewById(R.id.memo_content_editor)).setText("milk");
        Spinner books = (Spinner) window.findViewById(R.id.book_list_spinner);
        for (int i = 0; i < books.getCount(); i++) {
            if ("Work".equals(books.getItemAtPosition(i))) {
                books.setSelection(i);
            }
        }
        idle();
        window.findViewById(R.id.float_window_ok).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(app.getString(R.string.quick_note_save_successed), ShadowToast.getTextOfLatestToast());
        Cursor c = notes();
        assertTrue(c.moveToFirst());
        assertEquals("Groceries", c.getString(c.getColumnIndexOrThrow("title")));
        assertEquals(work, c.getLong(c.getColumnIndexOrThrow("parent")));
        c.close();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(FloatWindowManager.isNoteViewShowing());
    }

    @Test
    public void emptyNoteIsNotSaved() throws Exception {
        enable();
        openWindow().findViewById(R.id.float_window_ok).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            idle();
        }
        Cursor c = notes();
        assertEquals(0, c.getCount());
        c.close();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingTheButtonToTheTrashStopsTheService() throws Exception {
        enable();
        View button = floatButton();
        int bottom = FloatWindowManager.getScreenHeight(app) - 5;
        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        touch(button, MotionEvent.ACTION_MOVE, 100, bottom);
        assertTrue(FloatWindowManager.isTrashCanShowing());
        touch(button, MotionEvent.ACTION_UP, 100, bottom);
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(FloatButtonSettings.isFloatButtonEnabled(app));
        service.destroy();
        service = null;
        assertNull(floatButton());
    }

    @Test
    public void disablingFromTheMenuStopsTheService() throws Exception {
        enable();
        shadowOf(launcher).clickMenuItem(R.id.menu_disable_quicknote);
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(menu().findItem(R.id.menu_enable_quicknote).isVisible());
        assertFalse(menu().findItem(R.id.menu_disable_quicknote).isVisible());
    }
}
