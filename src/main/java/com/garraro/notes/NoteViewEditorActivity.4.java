package com.garraro.notes;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.c.AnalyticsTracker;
import com.garraro.sc002.collage.CollageSelectActivity;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.location.GeocoderUtils;
import com.garraro.sc002.dialog.NoteActivity;
import com.garraro.sc002.map.BaiduMapActivity;
import com.garraro.sc002.map.GoogleMapActivity;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.OrientationLocker;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.EditLayout;
import com.garraro.shape.view.EditorToolView;
import com.garraro.shape.view.ImageTextView;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.garraro.shape.view.OnPairSelectedListener;
import com.garraro.shape.view.OnRangeChangedListener;
import com.garraro.shape.view.OnZoomChangeListener;
import com.garraro.shape.view.PlayTypeApplier;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.component.ContactBox;
import com.garraro.sc002.view.component.DateTimeBox2;
import com.garraro.sc002.view.component.LocationBox;
import com.garraro.sc002.view.component.ObjectLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteViewEditorActivity extends ModeSwitchActivity implements TextWatcher,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener,
        ActionListener, NoteListener, DragListener, OnRangeChangedListener, OnPairSelectedListener,
        OnIndexSelectedListener, ZoomPositionListener, PlayTypeApplier, OnZoomChangeListener {

    static final String TAG2 = NoteViewEditorActivity.class.getSimpleName();

    static final int[] BRUSH_SIZES = { 3, 5, 8, 10, 12 };

    private NotePage notePage;

    private SaveInsertImageTask imageTask;

    TextView titleView;
    ObjectLayout objectLayout;

    private View bottomBar;

    NoteFile noteModel;
    NotePage currentNote;

    private ImageView enterEditButton;
    private ImageTextView imageModeView;
    private ImageTextView bottomImageText;
    private ImageView exportIcon;
    private ImageView addButton;
    private ImageView toolbarIcon;

    EditorToolView toolView;
    EditLayout editLayout;
    RelativeLayout contentLayout;
    ActionManager actionDispatcher;

    private ArrayList pageIndexes;

    String notePath;
    String noteName;

    ArrayList attachments = null;

    private int pendingAction = -1;
    private int pageMode = 3;

    private boolean isModified = false;

    int currentPage = 1;
    int pageCount = 0;

    private boolean isSelectionVisible = false;

    OrientationLocker menuLocker = null;

    private boolean isAnimating = true;

    /**
     * When markWarningShown() returns true, sharing is deferred: pendingAction 5 and the operator
     * are stored, and the scrawl page is saved first. Otherwise operator 3 opens page selection
     * and any other operator shares the current page, with a toast when nothing could be shared.
     */
    final void shareNote(int operator) {
        if (markWarningShown()) {
            pendingAction = 5;
            pageMode = operator;
            saveScrawlPage();
        } else if (operator == 3) {
            if (!startSharePageSelection()) {
                ToastHelper.showToastResId(this, R.string.fih_notepad_share_empty_note);
            }
        } else if (!shareCurrentPage()) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_share_empty_note);
        }
    }

    /**
     * Runs only when the note has pages. The "pages" extra is sent as an empty list, and the
     * chosen pages come back under request code 1241.
     */
    private boolean startSharePageSelection() {
        boolean result = false;
        if (pageCount > 0) {
            Intent intent = new Intent(this, SelectPageActivity.class);
            intent.putExtra("type", NoteActivity.TAG);
            ArrayList<String> pages = new ArrayList<String>();
            intent.putStringArrayListExtra("pages", pages);

            intent.putExtra("default_page", currentPage);
            intent.putExtra("note_name", notePath);

            startActivityForResult(intent, 1241);
            result = true;
        }
        return result;
    }

    /**
     * Returns null when the page is null or its title is empty, so a page without a title adds
     * nothing even if its text boxes hold text. Only single-line text boxes, text boxes and titles
     * are added, one per line. For example, title "Shop" with boxes "milk" and "eggs" gives
     * "Shop\nmilk\neggs\n".
     */
    private SpannableStringBuilder buildNoteText(NotePage note) {
        SpannableStringBuilder result = null;
        if (note != null) {
            SpannableStringBuilder title = note.getText();
            if (title != null && title.length() != 0) {
                // This appends to the builder that getTitle() returned, not to a new one.
                title.append("\n");
                ArrayList<NoteItem> items = note.getItems();
                for (NoteItem item : items) {
                    NoteObjectType type = item.getObjectType();
                    if (NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE.equals(type)
                            || NoteObjectType.NOTE_TEXT_BOX.equals(type)
                            || NoteObjectType.NOTE_TEXT_TITLE.equals(type)) {
                        title.append(item.getItemText());
                        title.append("\n");
                    }
                }
                result = title;
            }
        }
        return result;
    }

    private void shareText(SpannableStringBuilder content) {
        if (content == null || content.length() <= 0) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_share_empty_note);
        } else {
            Intent intent = new Intent();
            intent.setType("text/*");
            intent.setAction(Intent.ACTION_SEND);
            Intent chooseIntent = createShareChooser(intent, content);
            startActivity(chooseIntent);
        }
    }

    // Builds a chooser of plain-text share targets, leaving out this app itself.
    private Intent createShareChooser(Intent baseIntent, SpannableStringBuilder content) {
        Intent result = null;
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(baseIntent, 0);
        List<Intent> targetShareIntent = new ArrayList<Intent>();
        if (!resolveInfos.isEmpty()) {
            for (ResolveInfo info : resolveInfos) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.setType("text/plain");
                ActivityInfo activityInfo = info.activityInfo;
                // This is a substring test on the package name, so any package whose name contains
                // this app's package name is also left out.
                if (!activityInfo.packageName.contains(getPackageName())) {
                    // Bracketed tags are stripped from the text given to each target, not from the
                    // shared content itself.
                    targetIntent.putExtra(Intent.EXTRA_TEXT, stripBracketTags(content.toString()));
                    targetIntent.setPackage(activityInfo.packageName);
                    targetIntent.setClassName(activityInfo.packageName, activityInfo.name);
                    targetShareIntent.add(targetIntent);
                }
            }
        }
        // The first collected target becomes the chooser's main intent. The rest are offered
        // through EXTRA_INITIAL_INTENTS, so every non-excluded target appears once.
        Intent chooserIntent = Intent.createChooser(targetShareIntent.remove(0),
                getString(R.string.fih_notepad_share_via));
        if (chooserIntent != null) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetShareIntent.toArray(new Parcelable[0]));
            result = chooserIntent;
        }
        return result;
    }

    /**
     * The raw list is read as Integer page numbers. Pages are joined in list order, and untitled
     * pages are skipped. A null or empty list returns without a toast. If no page yields text,
     * shareText shows the empty-note toast.
     */
    private void shareSelectedPages(ArrayList pages) {
        if (pages == null || pages.size() < 1) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int page : (ArrayList<Integer>) pages) {
            NotePage note = noteModel.getPage(page);
            SpannableStringBuilder content = buildNoteText(note);
            if (content != null) {
                builder.append(content);
            }
        }
        shareText(builder);
    }

    /**
     * A single page is shared at once. With more pages the page selector opens under request code
     * 1241, the same code startSharePageSelection uses. Returns false when there are no pages or
     * the only page has no title, and the caller then shows a toast.
     */
    private boolean shareCurrentPage() {
        boolean result = false;
        if (pageCount == 1) {
            SpannableStringBuilder content = buildNoteText(currentNote);
            if (content != null) {
                shareText(content);
                result = true;
            }
        } else if (pageCount > 0) {
            Intent intent = new Intent(this, SelectPageActivity.class);
            intent.putExtra("type", NoteActivity.contactObjects);
            intent.putExtra("default_page", currentPage);
            startActivityForResult(intent, 1241);
            result = true;
        }
        return result;
    }

    /**
     * Removes every "[...]" run that holds at least one character and no inner bracket. For
     * example, "a[x]b[y]c" becomes "abc". "[]" stays, because the pattern needs one or more
     * characters between the brackets.
     */
    private String stripBracketTags(String src) {
        String result = src;
        Pattern p = Pattern.compile("\\[[^\\[\\]]+\\]");
        Matcher m = p.matcher(result);
        while (m.find()) {
            String s = m.group();
            // The matcher scans the original string, while replace() removes every copy of the
            // found tag from the running result.
            result = result.replace(s, "");
        }
        return result;
    }

    /**
     * Creates notePath/background when needed, then an empty file named "bg", the current time in
     * milliseconds and the suffix, such as "bg<millis>.png". Returns null if the directory can't
     * be made or an IOException occurs. If a file of that name already exists it is returned
     * unchanged.
     */
    private File createBackgroundFile(String suffix) {
        File result = null;
        File backgroundDir = new File(notePath, "background");
        if (backgroundDir == null || backgroundDir.exists() || backgroundDir.mkdirs()) {
            String fileName = null;
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("bg").append(System.currentTimeMillis()).append(suffix);
                fileName = builder.toString();
                File file = new File(backgroundDir, fileName);
                file.createNewFile();
                result = file;
            } catch (IOException e) {
                Log.e(TAG2, "io exception happens e=" + e);
            }
        }
        return result;
    }

    /**
     * The brush tip shows at most once per activity instance, because isAnimating starts true and
     * is cleared after the first tip. It shows for the brush, eraser or scrawl buttons in states 3
     * or 0, and for the text-input buttons in state 2. Any selection hides a visible bottom bar.
     */
    @Override
    public void onIndexSelected(int id) {
        int toolId = editLayout.getState();
        boolean fitToolId = (toolId == 3 || toolId == 0)
                && (id == R.id.brush_style || id == R.id.eraser_size || id == R.id.scrawl_brush);
        boolean textToolId = toolId == 2
                && (id == R.id.text_handwrite || id == R.id.text_keyboard);
        if (isAnimating && (fitToolId || textToolId)) {
            View v = findViewById(id);
            showBrushTip(v);
            isAnimating = false;
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            hideBottomBar();
        }
    }

    /**
     * Most cases log two analytics events before acting. Dialog ids used here are 1 image, 2
     * background, 4 share, 5 export, 7 text box, 8 weather, 9 text box background, 10 rename, 12
     * encrypt and 13 cancel encryption.
     */
    @Override
    public void onPairSelected(int id, int state) {
        switch (id) {
            case R.id.scrawl_brush:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[26], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4220, "edit_mode_drawing_btn");
                editLayout.setState(2);
                break;
            case R.id.share:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[35], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4225, "edit_mode_share_btn");
                showTextMode(true);
                showDialog(4);
                break;
            case R.id.export:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[36], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4229, "edit_mode_export_btn");
                showTextMode(true);
                showDialog(5);
                break;
            case R.id.delete_page:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[34], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4227, "edit_mode_delete_page_btn");
                isSelectionVisible = true;
                addButton.setEnabled(false);
                deleteCurrentPage();
                break;
            case R.id.rename:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[33], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4226, "edit_mode_rename_btn");
                showDialog(10);
                break;
            case R.id.setbg:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[37], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4228, "edit_mode_background_btn");
                showDialog(2);
                break;
            case R.id.note_edit_print:
                printNote();
                break;
            case R.id.note_edit_encrypt:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[38], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4230, "edit_mode_encryption_btn");
                // Removing the dialog first makes showDialog build a fresh encrypt dialog instead
                // of reusing the one from an earlier showing.
                removeDialog(12);
                showDialog(12);
                break;
            case R.id.note_edit_cancel_encrypt:
                showDialog(13);
                break;
            case R.id.text_keyboard:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[25], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4218, "edit_mode_text_btn");
                editLayout.setState(0);
                toolView.textHighlightButton.setVisibility(View.VISIBLE);
                break;
            case R.id.text_handwrite:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[27], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4219, "edit_mode_handwriting_btn");
                editLayout.setState(3);
                toolView.textHighlightButton.setVisibility(View.GONE);
                break;
            case R.id.insert:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[28], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4221, "edit_mode_object_btn");
                toolView.updateToolVisibility(-1);
                // When objects already exist, the last one is focused. Otherwise the object tools
                // are shown only when state is 0 or more.
                if (objectLayout.getChildCount() > 0) {
                    editLayout.setState(1);
                    objectLayout.focusLastObject();
                } else if (toolView != null && state >= 0) {
                    toolView.updateToolVisibility(1);
                    editLayout.setState(1);
                }
                break;
            case R.id.undo:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[30], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4222, "edit_mode_undo_btn");
                actionDispatcher.undo();
                break;
            case R.id.redo:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[31], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4223, "edit_mode_redo_btn");
                actionDispatcher.redo();
                break;
            case R.id.save:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[32], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4224, "edit_mode_save_btn");
                // Storage and location checks and hiding the bottom bar run before saveNote(), so
                // the save starts with the toolbar already switched.
                swapToolbarButtons(registerStorageReceiver(), 0);
                hasLocationPermission();
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    hideBottomBar();
                }
                if (AppFlags.isNetworkChecked()) {
                    AppFlags.setOneImage(true);
                }
                saveNote();
                break;
            case R.id.textbox_bg:
                showDialog(9);
                break;
            case R.id.insert_textbox:
                AnalyticsTracker.trackEvent(this, "object_textbox", "object_textbox", 1);
                AnalyticsTracker.trackEvent(this, 437, 4271, "object_textbox");
                showDialog(7);
                break;
            case R.id.insert_image:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[29], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4272, "object_image");
                showDialog(1);
                break;
            case R.id.insert_collage_image:
                Intent intent = new Intent();
                intent.setClass(this, CollageSelectActivity.class);
                startActivityForResult(intent, 2006);
                // Orientation stays locked while the collage picker is open.
                menuLocker.lockOrientation();
                break;
            case R.id.insert_contact:
                AnalyticsTracker.trackEvent(this, "object_contact", "object_contact", 1);
                AnalyticsTracker.trackEvent(this, 437, 4273, "object_contact");
                // Contact, reminder, location and map inserts go through a permission request,
                // using codes 674, 676, 666 and 668.
                dispatchPermissionRequest(674);
                break;
            case R.id.insert_clip_art:
                AnalyticsTracker.trackEvent(this, "object_clip_art", "object_clip_art", 1);
                AnalyticsTracker.trackEvent(this, 437, 4274, "object_clip_art");
                Intent clipIntent = new Intent(this, SelectClipArtActivity.class);
                startActivityForResult(clipIntent, 1244);
                break;
            case R.id.insert_shape:
                AnalyticsTracker.trackEvent(this, "object_sharp", "object_sharp", 1);
                AnalyticsTracker.trackEvent(this, 437, 4275, "object_sharp");
                Intent shapeIntent = new Intent(this, SelectShapePathActivity.class);
                startActivityForResult(shapeIntent, 1246);
                break;
            case R.id.insert_clipboard:
                AnalyticsTracker.trackEvent(this, "object_clipboard", "object_clipboard", 1);
                AnalyticsTracker.trackEvent(this, 437, 4276, "object_clipboard");
                insertClipboardObject();
                break;
            case R.id.insert_time:
                AnalyticsTracker.trackEvent(this, "object_time", "object_time", 1);
                AnalyticsTracker.trackEvent(this, 437, 4277, "object_time");
                // Time and date boxes are both new model items added through objectLayout. Only
                // the time box gets the tool view as its option menu.
                NoteItem item = NoteFiles.createItem(noteModel, NoteObjectType.NOTE_TIME);
                DateTimeBox2 time = new DateTimeBox2(this, objectLayout, item);
                time.applyType(0, true);
                time.setOptionMenu(toolView);
                objectLayout.addObject(time, true);
                editLayout.setState(1);
                break;
            case R.id.insert_date:
                AnalyticsTracker.trackEvent(this, "object_date", "object_date", 1);
                AnalyticsTracker.trackEvent(this, 437, 4278, "object_date");
                item = NoteFiles.createItem(noteModel, NoteObjectType.NOTE_DATE);
                DateTimeBox2 date = new DateTimeBox2(this, objectLayout, item);
                date.applyType(1, true);
                objectLayout.addObject(date, true);
                editLayout.setState(1);
                break;
            case R.id.insert_reminder:
                AnalyticsTracker.trackEvent(this, "object_reminder", "object_reminder", 1);
                AnalyticsTracker.trackEvent(this, 437, 4279, "object_reminder");
                dispatchPermissionRequest(676);
                break;
            case R.id.insert_weather:
                AnalyticsTracker.trackEvent(this, "object_weather", "object_weather", 1);
                AnalyticsTracker.trackEvent(this, 437, 4280, "object_weather");
                showDialog(8);
                break;
            case R.id.insert_location:
                AnalyticsTracker.trackEvent(this, "object_location", "object_location", 1);
                AnalyticsTracker.trackEvent(this, 437, 4281, "object_location");
                dispatchPermissionRequest(666);
                break;
            case R.id.insert_map:
                dispatchPermissionRequest(668);
                break;
            default:
                break;
        }
    }

    /**
     * A reminder needs a non-empty title. The title text is sent as "note_name", and the result
     * returns under 1251.
     */
    private void startReminderEdit() {
        if ("".equals(titleView.getText().toString())) {
            ToastHelper.showToastResId(this, R.string.no_reminder_name);
        } else {
            startActivityForResult(
                    new Intent(this, SetReminderActivity.class).putExtra("note_name",
                            titleView.getText().toString()),
                    1251);
        }
    }

    /**
     * The new contact box takes focus, and the editor switches to object state 1.
     */
    private void insertContactObject() {
        NoteItem noteItem = NoteFiles.createItem(noteModel, NoteObjectType.NOTE_CONTACT);
        ContactBox box = new ContactBox(this, objectLayout, noteItem, true);
        objectLayout.addObject(box, true);
        box.requestFocus();
        editLayout.setState(1);
    }

    private void insertLocationObject() {
        NoteItem item = NoteFiles.createItem(noteModel, NoteObjectType.NOTE_LOCATION);
        LocationBox box = new LocationBox(this, objectLayout, item, true);
        box.setOptionMenu(toolView);
        box.setRequestType(4096);
        objectLayout.addObject(box, true);
        editLayout.setState(1);
    }

    /**
     * Opens the Google map when Google Play services are available and the Baidu map otherwise.
     * Both return under request code 1245.
     */
    private void insertMapObject() {
        AnalyticsTracker.trackEvent(this, "object_map", "object_map", 1);
        AnalyticsTracker.trackEvent(this, 437, 4282, "object_map");
        boolean available = GeocoderUtils.isGooglePlayServicesAvailable(this);
        Intent intent = available ? new Intent(this, GoogleMapActivity.class) : new Intent(
                this, BaiduMapActivity.class);
        startActivityForResult(intent, 1245);
    }

    /**
     * Dialog 5 is removed and rebuilt every time. Dialog 10 is filled with the current title, with
     * all of it selected so typing replaces it. Dialog 13 has its password field cleared on each
     * showing.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 5:
                removeDialog(id);
                onCreateDialog(id);
                break;
            case 10:
                EditText renameText = (EditText) dialog
                        .findViewById(R.id.common_input_dlg_edit_text);
                renameText.setText(titleView.getText());
                renameText.setSelection(0, titleView.getText().length());
                break;
            case 13:
                ((EditText) dialog.findViewById(R.id.password)).setText("");
                break;
            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

}
