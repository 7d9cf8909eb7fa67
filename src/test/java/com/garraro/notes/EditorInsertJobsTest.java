package com.garraro.notes;

import static com.garraro.notes.EditorTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.view.component.ContactBox;
import com.garraro.sc002.view.component.DateTimeBox2;
import com.garraro.sc002.view.component.ImageBox;
import com.garraro.sc002.view.component.TextBoxView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Objects inserted from the editor's insert toolbar, page backgrounds, protected notes. */
@RunWith(RobolectricTestRunner.class)
public class EditorInsertJobsTest {
    private NoteViewEditorActivity editor;

    @Before
    public void setUp() {
        EditorTesting.prepare();
        editor = EditorTesting.newNote();
        EditorTesting.layout(editor);
    }

    private List objects() {
        return editor.objectLayout.getmObjList();
    }

    private Object last() {
        return objects().get(objects().size() - 1);
    }

    /** Runs the activity the editor started and hands its result back to the editor. */
    private <T extends Activity> T startedForResult(Class<T> type) {
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void returnResult(Activity screen) {
        Intent started = screen.getIntent();
        shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        EditorTesting.idle();
    }

    private static void pickFirst(AlertDialog dialog, int which) {
        dialog.getListView().performItemClick(null, which, which);
        EditorTesting.idle();
    }

    @Test
    public void insertTextBox() {
        editor.onPairSelected(R.id.insert_textbox, 1);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 1);
        assertTrue(last() instanceof TextBoxView);
    }

    @Test
    public void insertImageFromGallery() throws Exception {
        assertTrue(EditorTesting.insertPicture(editor, 40, 30) instanceof ImageBox);
    }

    @Test
    public void insertClipArt() throws Exception {
        editor.onPairSelected(R.id.insert_clip_art, 1);
        SelectClipArtActivity picker = startedForResult(SelectClipArtActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.clip_art_grid);
        grid.performItemClick(null, 0, 0);
        returnResult(picker);
        await(() -> !objects().isEmpty());
        assertTrue(last() instanceof ImageBox);
    }

    /** Contacts as the contacts provider hands them out: data rows 7 and 9, by id. */
    private static void contacts() {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor rows = new MatrixCursor(p);
                if (u.getPathSegments().size() == 2) { // one data row by id; the box's suggestions find none
                    boolean ann = u.getLastPathSegment().equals("7");
                    rows.newRow().add("data1", ann ? "555-0107" : "555-0109").add("display_name", ann ? "Ann Lee" : "Bo Park");
                }
                return rows;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(EditorTesting.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * The contact box's pick button starts the phone picker; the phone rows picked there (read
     * from the contacts provider, here a stand-in holding two) show in the box by name and number.
     */
    @Test
    public void insertContact() {
        contacts();
        editor.onPairSelected(R.id.insert_contact, 1);
        EditorTesting.idle();
        ContactBox box = (ContactBox) last();
        box.findViewById(R.id.btn).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.contacts.list.PICKMULTIPHONES", picker.getAction());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("com.mediatek.contacts.list.pickdataresult", new long[] {7, 9}));
        EditorTesting.idle();
        assertEquals("Ann Lee <555-0107>, Bo Park <555-0109>, ",
                ((TextView) box.findViewById(R.id.text)).getText().toString());
    }

    /**
     * Text tools → Insert → Contact: the contacts picked go into the note's text at the caret, name
     * and number, and the progress dialog closes; backing out of the picker leaves the text as it is.
     */
    @Test
    public void insertContactIntoNoteText() {
        contacts();
        editor.editText.setText("Call ");
        editor.editText.setSelection(5);
        editor.findViewById(R.id.text_keyboard).performClick();
        editor.findViewById(R.id.text_insert).performClick();
        View chooser = shadowOf(EditorTesting.app()).getLatestPopupWindow().getContentView();
        chooser.findViewById(R.id.text_insert_contact).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_CANCELED, null);
        EditorTesting.idle();
        assertEquals("Call ", editor.editText.getText().toString());
        editor.findViewById(R.id.text_insert).performClick();
        chooser.findViewById(R.id.text_insert_contact).performClick();
        picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.contacts.list.PICKMULTIPHONES", picker.getAction());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("com.mediatek.contacts.list.pickdataresult", new long[] {7, 9}));
        EditorTesting.idle();
        assertEquals("Call Ann Lee555-0107Bo Park555-0109", editor.editText.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void insertDateAndTime() {
        editor.onPairSelected(R.id.insert_date, 1);
        editor.onPairSelected(R.id.insert_time, 1);
        EditorTesting.idle();
        assertEquals(2, objects().size());
        for (Object box : objects()) {
            assertTrue(box instanceof DateTimeBox2);
            String shown = ((TextView) org.robolectric.util.ReflectionHelpers.getField(box, "textBox")).getText().toString();
            assertFalse(shown.isEmpty());
        }
    }

    /** Without Play services the location box asks for a place, and the picked name is its text. */
    @Test
    public void insertLocationText() {
        shadowOf(EditorTesting.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        editor = EditorTesting.newNote(); // the editor notes the granted permission as it starts
        editor.onPairSelected(R.id.insert_location, 1);
        EditorTesting.idle();
        com.garraro.sc002.view.component.LocationBox box = (com.garraro.sc002.view.component.LocationBox) last();
        box.onClick(box);
        box.onClick(box);
        EditorTesting.idle();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(LocationSelectionActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", "Harbour Road"));
        EditorTesting.idle();
        assertEquals("Harbour Road", ((TextView) box.findViewById(R.id.text)).getText().toString());
    }

    /**
     * A text box's background: Color opens the colour grid; Paper's picked picture and Gallery's
     * picture, cropped on its screen, become the box's background.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textBoxBackgroundFromColorPaperAndGallery() throws Exception {
        File picture = new File(editor.getExternalFilesDir(null), "red.png");
        Bitmap red = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.onPairSelected(R.id.insert_textbox, 1);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 1);
        TextBoxView box = (TextBoxView) last();
        EditorTesting.layout(editor);
        editor.onPairSelected(R.id.textbox_bg, 1);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 1);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertTrue(shadowOf(EditorTesting.app()).getLatestPopupWindow().getContentView()
                instanceof com.garraro.shape.view.ColorGridView);
        editor.onPairSelected(R.id.textbox_bg, 1);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 2);
        TextboxSetBackgroundActivity paper = startedForResult(TextboxSetBackgroundActivity.class);
        paper.findViewById(R.id.set).performClick();
        returnResult(paper);
        assertNotNull(box.getNoteObject().getThumbnail());
        editor.onPairSelected(R.id.textbox_bg, 1);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 3);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TextBoxBgGalleryActivity crop = startedForResult(TextBoxBgGalleryActivity.class);
        EditorTesting.idle();
        shadowOf(crop).clickMenuItem(R.id.map_ok);
        returnResult(crop);
        View text = org.robolectric.util.ReflectionHelpers.getField(box, "editText");
        Bitmap background = ((android.graphics.drawable.BitmapDrawable) text.getBackground()).getBitmap();
        assertEquals(Color.RED, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
    }

    /**
     * The object menu's Edit opens an inserted photo in the photo editor; the blur effect updates
     * its preview and OK puts the edited copy into the image box. Robolectric's RenderScript
     * computes no pixels, so the blur itself is not checked here.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp") // the size EditorTesting.layout lays the window out at
    public void blurredPhotoReplacesInsertedImage() throws Exception {
        ImageBox box = (ImageBox) EditorTesting.insertPicture(editor, 40, 30);
        EditorTesting.longPress(editor, box);
        EditorTesting.choose(editor, R.string.menu_edit);
        PhotoEditorActivity photo = startedForResult(PhotoEditorActivity.class);
        photo.findViewById(R.id.effect_btn).performClick();
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) photo.findViewById(R.id.scroll)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof com.garraro.sc002.photoeditor.effects.GaussianBlurEffect) {
                bar.getChildAt(i).performClick();
            }
        }
        EditorTesting.idle();
        android.widget.ImageView preview = photo.findViewById(R.id.effect_preview);
        assertSame(photo.workingBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        shadowOf(photo).clickMenuItem(R.id.edit_ok);
        returnResult(photo);
        assertSame(photo.workingBitmap, ((BitmapDrawable) box.findViewById(R.id.image).getBackground()).getBitmap());
    }

    /** Stands in for the system calendar: keeps the rows inserted into it. */
    public static class CalendarStore extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void insertReminderWritesCalendarEvent() {
        CalendarStore.rows.clear();
        Robolectric.setupContentProvider(CalendarStore.class, CalendarContract.AUTHORITY);
        shadowOf(EditorTesting.app()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        editor.titleView.setText("Dentist");
        editor.onPairSelected(R.id.insert_reminder, 1);
        SetReminderActivity reminder = startedForResult(SetReminderActivity.class);
        shadowOf(reminder).clickMenuItem(R.id.ok);
        assertEquals(Activity.RESULT_OK, shadowOf(reminder).getResultCode());
        assertEquals("Dentist", CalendarStore.rows.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(Long.valueOf(1), CalendarStore.rows.get(1).getAsLong(CalendarContract.Reminders.EVENT_ID));
        returnResult(reminder);
        assertTrue(last() instanceof ImageBox);
    }

    /** The default background picked for this page goes on this page only; for all pages, on every page. */
    @Test
    public void pageBackgroundThisPageAndAllPages() throws Exception {
        editor.findViewById(R.id.add).performClick();
        EditorTesting.idle();
        editor.onPairSelected(R.id.setbg, 1);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 0);
        BackgroundSelectActivity picker = startedForResult(BackgroundSelectActivity.class);
        picker.findViewById(R.id.set).performClick();
        returnResult(picker);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 0);
        NotePage first = (NotePage) editor.noteModel.getPages().get(0);
        NotePage second = (NotePage) editor.noteModel.getPages().get(1);
        String label = second.getLabel();
        assertNotNull(label);
        assertFalse(label.equals(first.getLabel()));

        editor.onPairSelected(R.id.setbg, 1);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 0);
        picker = startedForResult(BackgroundSelectActivity.class);
        picker.findViewById(R.id.set).performClick();
        returnResult(picker);
        pickFirst((AlertDialog) ShadowAlertDialog.getLatestDialog(), 1);
        await(() -> first.getLabel() != null && first.getLabel().equals(second.getLabel()));
        assertEquals(second.getLabel(), first.getLabel());
    }

    /**
     * The password prompt as the platform's showDialog(17) builds it (Robolectric's showDialog
     * calls only the one-argument onCreateDialog, which this activity does not override).
     */
    private static AlertDialog prompt(EncryptDialogActivity activity) {
        AlertDialog dialog = (AlertDialog) activity.onCreateDialog(17, null);
        dialog.show();
        return dialog;
    }

    /** A protected note opens with its password; a wrong one is refused. */
    @Test
    public void protectedNoteOpensOnlyWithRightPassword() {
        editor.titleView.setText("Locked");
        editor.editText.append("hidden text");
        EditorTesting.setPassword(editor, "1234");
        EditorTesting.save(editor);
        Uri uri = editor.exportUri;
        Intent ask = new Intent(Intent.ACTION_VIEW, uri).putExtra("note_path", editor.notePath)
                .setClass(EditorTesting.app(), EncryptDialogActivity.class);

        EncryptDialogActivity wrong = Robolectric.buildActivity(EncryptDialogActivity.class, ask).setup().get();
        AlertDialog prompt = prompt(wrong);
        ((EditText) prompt.findViewById(R.id.password)).setText("9999");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTesting.idle();
        assertEquals(EditorTesting.app().getString(R.string.note_password_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        EncryptDialogActivity right = Robolectric.buildActivity(EncryptDialogActivity.class, ask).setup().get();
        prompt = prompt(right);
        ((EditText) prompt.findViewById(R.id.password)).setText("1234");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTesting.idle();
        Intent open = shadowOf(right).getNextStartedActivity();
        assertEquals("1234", open.getStringExtra("password"));
        NoteViewEditorActivity viewer = Robolectric.buildActivity(NoteViewEditorActivity.class, open).setup().get();
        EditorTesting.idle();
        assertEquals("hidden text", viewer.editText.getText().toString());
    }
}
