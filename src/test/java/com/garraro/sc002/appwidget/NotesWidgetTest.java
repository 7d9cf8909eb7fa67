package com.garraro.sc002.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garraro.notes.EncryptDialogActivity;
import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.NotesActivity;
import com.garraro.notes.R;
import com.garraro.notes.TemplateSelectActivity;
import com.garraro.sc002.permission.WidgetPermissionActivity;
import com.garraro.sc002.provider.NotePadProvider;
import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotesWidgetTest {
    private Application app;
    private AppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = AppWidgetManager.getInstance(app);
        Robolectric.buildContentProvider(NotePadProvider.class).create(NoteUriContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private long addNote(String title, String path, long modified) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("note", path);
        v.put("type", 0);
        v.put("modified", modified);
        return ContentUris.parseId(app.getContentResolver().insert(NoteUriContract.CONTENT_URI, v));
    }

    private NotesListRemoteViewsFactory factoryFor(int widgetId) {
        Intent intent = new Intent(app, NotesListWidgetProvider.NotesListWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return (NotesListRemoteViewsFactory) Robolectric
                .buildService(NotesListWidgetProvider.NotesListWidgetService.class).create().get()
                .onGetViewFactory(intent);
    }

    /** A row as the launcher's list shows it (a collection child, so it keeps its fill-in). */
    private View row(NotesListRemoteViewsFactory factory, int position) {
        RemoteViews views = factory.getViewAt(position);
        ReflectionHelpers.callInstanceMethod(views, "addFlags", ClassParameter.from(int.class,
                ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
        return views.apply(app, new FrameLayout(app));
    }

    private List<String> titles(NotesListRemoteViewsFactory factory) {
        factory.onDataSetChanged();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            titles.add(((TextView) row(factory, i).findViewById(R.id.widget_list_note_title)).getText().toString());
        }
        return titles;
    }

    /** Taps a list row as the launcher does: the provider's CLICK broadcast with the row's fill-in. */
    private Intent tapRow(NotesListRemoteViewsFactory factory, int position) {
        int fillInId = ReflectionHelpers.getStaticField(com.android.internal.R.id.class, "fillInIntent");
        Intent fillIn = ReflectionHelpers.getField(row(factory, position).getTag(fillInId), "mFillIntent");
        Intent click = new Intent(app, NotesListWidgetProvider.class)
                .setAction(NotesListWidgetProvider.clickAction).putExtras(fillIn);
        new NotesListWidgetProvider().onReceive(app, click);
        return passPermissionGate();
    }

    /** Runs the storage gate the widget starts and returns what it starts in turn. */
    private Intent passPermissionGate() {
        Intent gate = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetPermissionActivity.class.getName(), gate.getComponent().getClassName());
        Robolectric.buildActivity(WidgetPermissionActivity.class, gate).create();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent press(int widgetId, int buttonId) {
        shadowOf(widgets).getViewFor(widgetId).findViewById(buttonId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listShowsNotesNewestFirstAndFollowsNewNotes() {
        addNote("Older", "/sdcard/.notes/Older.note", 1000);
        addNote("Newer", "/sdcard/.notes/Newer.note", 2000);
        int id = shadowOf(widgets).createWidget(NotesListWidgetProvider.class, R.layout.widget_list);
        // a fresh process: the observer of an earlier test's application does not count
        ReflectionHelpers.setStaticField(NotesListWidgetProvider.class, "observer", null);
        NotesListWidgetProvider.registerObserver(app);
        NotesListRemoteViewsFactory factory = factoryFor(id);
        assertEquals(List.of("Newer", "Older"), titles(factory));

        addNote("Newest", "/sdcard/.notes/Newest.note", 3000);
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(NoteUriContract.CONTENT_URI).stream()
                .anyMatch(o -> o instanceof NotesListObserver));
        assertEquals(List.of("Newest", "Newer", "Older"), titles(factory));
    }

    @Test
    public void tappingARowOpensThatNoteInTheEditor() {
        long noteId = addNote("Trip", "/sdcard/.notes/Trip.note", 1000);
        int id = shadowOf(widgets).createWidget(NotesListWidgetProvider.class, R.layout.widget_list);
        NotesListRemoteViewsFactory factory = factoryFor(id);
        factory.onDataSetChanged();

        Intent editor = tapRow(factory, 0);
        assertEquals(NoteViewEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, editor.getAction());
        assertEquals(ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, noteId), editor.getData());
    }

    @Test
    public void tappingAProtectedNoteAsksForItsPassword() throws Exception {
        File folder = Files.createTempDirectory("Secret.note").toFile();
        new File(folder, "encrypt.ml").createNewFile();
        addNote("Secret", folder.getPath(), 1000);
        int id = shadowOf(widgets).createWidget(NotesListWidgetProvider.class, R.layout.widget_list);
        NotesListRemoteViewsFactory factory = factoryFor(id);
        factory.onDataSetChanged();

        Intent dialog = tapRow(factory, 0);
        assertEquals(EncryptDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(folder.getPath(), dialog.getStringExtra("note_path"));
    }

    private void checkButtons(int widgetId, int appButton) {
        assertEquals(NotesActivity.class.getName(), press(widgetId, appButton).getComponent().getClassName());
        assertEquals(TemplateSelectActivity.class.getName(),
                press(widgetId, R.id.template).getComponent().getClassName());
        int[] buttons = {R.id.new_page, R.id.take_picture, R.id.record};
        String[] types = {"shortcut_new", "shortcut_camera", "shortcut_record"};
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(widgets).getViewFor(widgetId).findViewById(buttons[i]).performClick();
            Intent editor = passPermissionGate();
            assertEquals(NoteViewEditorActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(Intent.ACTION_EDIT, editor.getAction());
            assertEquals(types[i], editor.getType());
        }
    }

    @Test
    public void listWidgetButtonsStartTheAppTheEditorAndTemplates() {
        checkButtons(shadowOf(widgets).createWidget(NotesListWidgetProvider.class, R.layout.widget_list), R.id.icon);
    }

    @Test
    public void shortcutWidgetButtonsDoTheSame() {
        checkButtons(shadowOf(widgets).createWidget(NotesShortcutWidgetProvider.class, R.layout.widget_shortcut),
                R.id.enter_app);
    }

    /** Storage refused for good: the gate offers the app's settings page instead of the editor. */
    @Test
    public void refusedStorageLeadsToTheAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gate = new Intent(app, WidgetPermissionActivity.class).setAction(Intent.ACTION_EDIT).setType("shortcut_new");
        WidgetPermissionActivity activity = Robolectric.buildActivity(WidgetPermissionActivity.class, gate).setup().get();
        activity.onRequestPermissionsResult(222, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }
}
