package com.garraro.notes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.data.NoteDataLibrary;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.note3.cache.ThumbnailCache;
import com.garraro.sc002.share.ShareImageTask;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.OrientationLocker;
import com.garraro.sc002.device.ZipUtils;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.EditLayout;
import com.garraro.shape.view.EditorToolView;
import com.garraro.shape.view.HandWriteView;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.garraro.shape.view.OnPairSelectedListener;
import com.garraro.shape.view.OnRangeChangedListener;
import com.garraro.shape.view.OnZoomChangeListener;
import com.garraro.shape.view.PlayTypeApplier;
import com.garraro.shape.view.RecordView;
import com.garraro.shape.view.ZoomPanelLayout;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.ContactBox;
import com.garraro.sc002.view.component.ContactIdsLoaderTask;
import com.garraro.sc002.view.component.ContactListLoaderTask;
import com.garraro.sc002.view.component.ContactListLoaderThread;
import com.garraro.sc002.view.component.ImageBox;
import com.garraro.sc002.view.component.LocationBox;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.sc002.view.component.TextBoxView;
import com.garraro.sc002.view.text.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Editor screen for one note. Results of the pickers it starts come back through onActivityResult
 * and are routed by request code.
 */
public class NoteViewEditorActivity extends ModeSwitchActivity implements TextWatcher, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ActionListener,
        NoteListener, DragListener, OnRangeChangedListener, OnPairSelectedListener, OnIndexSelectedListener,
        ZoomPositionListener, PlayTypeApplier, OnZoomChangeListener {
    private static int[] actionIndexMap;
    static final String TAG = NoteViewEditorActivity.class.getSimpleName();
    private SaveInsertImageTask imageTask;
    HandWriteView handWriteView;
    DismissablePopupWindow leftPanel;
    private DismissablePopupWindow pageEditorTemp;
    private ZoomPanelLayout zoomPanel;
    TextView titleView;
    MyEditText editText;
    ObjectLayout objectLayout;
    private View bottomBar;
    private ProgressDialog progressDialog;
    NoteFile noteModel;
    private TextView bookNameView;
    private ImageView cameraImageView;
    private ImageView enterButton;
    private ImageView deleteButton;
    private ImageView ivToolbar;
    ImageView ivAttach;
    RecordView noteInfoView;
    private TextSwitcher pageIndicator;
    private FrameLayout contentFrame;
    private RelativeLayout bottomBarLayout;
    EditorToolView toolView;
    EditLayout editLayout;
    RelativeLayout backgroundLayout;
    private boolean hasAttachment;
    ActionManager actionDispatcher;
    String bookName;
    String notePath;
    private File cameraFile;
    private File cropFile;
    String noteName;
    ArrayList checkedTagIds = null;
    ArrayList checkedTagNames = null;
    private int pendingAction = -1;
    private int lastSelectedIndex = -1;
    int pickedResId = -1;
    int pickedSourceType = -1;
    boolean isViewMode = false;
    private boolean isLocked = false;
    private Uri fileUri = null;
    OrientationLocker cancelHandler = null;
    private boolean handledByParent = false;
    public boolean isModified = false;
    private boolean pendingImageInsert = false;
    private Uri pendingImageUri = null;

    /**
     * Upper bound on contacts added to a contact box in one pick (see 1247, 2003 and 2004).
     */
    private static final int MAX_EMAIL_COUNT = 50;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results of other requests are left to the parent activity when it started them
        if (handledByParent && requestCode != 1241
                && requestCode != 1234
                && requestCode != 1235
                && requestCode != 2006) {
            super.onActivityResult(requestCode, resultCode, data);
            handledByParent = false;
            return;
        }
        // Cleared on every path through the switch, so the flag covers exactly one result.
        handledByParent = false;
        Uri selectedImage = null;
        switch (requestCode) {
            case 1234:
            case 1235:
                // A cancelled picker, or a layout that is gone, inserts nothing but still releases
                // the orientation lock taken before the picker was started.
                if (resultCode != RESULT_OK || objectLayout == null) {
                    if (cancelHandler != null) {
                        cancelHandler.unlockOrientation();
                    }
                    return;
                }
                if ((objectLayout.getWidth() <= 0) || (objectLayout.getHeight() <= 0)) {
                    // Unlike the sized path below, this return keeps the orientation lock and
                    // focuses nothing.
                    if ((data == null) && (cameraFile == null)) {
                        return;
                    }
                    switch (requestCode) {
                        case 1234:
                            // A gallery pick (1234) carries its URI in the result. A camera shot
                            // (1235) was written to cameraFile, so the URI is built from that file
                            // and the media scanner is told about the new photo so it appears in
                            // the media store.
                            selectedImage = data.getData();
                            break;
                        case 1235:
                            selectedImage = Uri.fromFile(cameraFile);
                            MediaScannerConnection.scanFile(this, new String[]{cameraFile
                                    .getAbsolutePath()}, null, null);
                            break;
                    }
                    // the layout has no size yet, so the image is inserted later
                    pendingImageInsert = true;
                    pendingImageUri = selectedImage;
                    return;
                }
                // With no result data and no camera file there is nothing to insert. The lock is
                // released and the last image, if any, gets focus back.
                if ((data == null) && (cameraFile == null)) {
                    if (cancelHandler != null) {
                        cancelHandler.unlockOrientation();
                    }
                    if (objectLayout.getImageCount() > 0) {
                        objectLayout.focusLastObject();
                    }
                    break;
                }
                switch (requestCode) {
                    case 1234:
                        selectedImage = data.getData();
                        break;
                    case 1235:
                        selectedImage = Uri.fromFile(cameraFile);
                        MediaScannerConnection.scanFile(this, new String[]{cameraFile
                                .getAbsolutePath()}, null, null);
                        break;
                }
                if (selectedImage != null) {
                    insertImage(selectedImage);
                }
                break;

            // This case returns rather than breaking when there is no box or no usable result, so
            // super.onActivityResult is skipped on those paths. Only the first row of the picked
            // contact is read, and the cursor is closed whether or not a row exists.
            case 1236: {
                ContactBox previewBox = objectLayout.getCurrentContactBox();
                if (previewBox != null) {
                    previewBox.buildPopup();
                    if (resultCode == RESULT_OK && data != null) {
                        Uri uri = data.getData();
                        Cursor cursor = getContentResolver()
                                .query(uri, null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                String displayName = cursor.getString(cursor
                                        .getColumnIndexOrThrow("display_name"));
                                String email = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                                previewBox.addContact(displayName, email);
                            }
                            cursor.close();
                        }
                        break;
                    }
                }
                return;
            }

            case 1237:

                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                if (data != null) {
                    ImageBox imageBox = objectLayout.getCurrentImageBox();
                    // The edited bitmap comes back through NotesApplication, not the intent. It is
                    // shown at once and then saved in the background. The box already exists, so
                    // the target flag is true, while boxes created in the cases below pass false.
                    Bitmap bitmap = NotesApplication.getInstance().getPreviewBitmap();
                    imageBox.showBitmap(bitmap);
                    imageTask = new SaveInsertImageTask(this);
                    imageTask.setTarget(imageBox, true);
                    imageTask.execute(bitmap);
                }
                break;

            case 1238: {
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                // Set before showDialog(3). pickedResId changes only when the result's type is 1;
                // otherwise it keeps its earlier value, which starts as -1.
                pickedSourceType = 1;
                Bundle extras = data.getExtras();
                if (extras.getInt("type") == 1) {
                    pickedResId = extras.getInt("res");
                }
                showDialog(3);
                break;
            }

            case 1239:
                // cropFile must exist even when data is null. fileUri is replaced only when data
                // is present and otherwise keeps its previous value.
                if (resultCode != RESULT_OK || cropFile == null) {
                    return;
                }
                if (data != null) {
                    fileUri = data.getData();
                }
                pickedSourceType = 2;
                showDialog(3);
                break;

            case 1240: {

                if (resultCode != RESULT_OK || data == null) {
                    return;
                }

                // Tags are reloaded and empty pages removed only when the tag screen reports an
                // edit.
                if (data.getBooleanExtra("is_edit", false)) {

                    ArrayList<String> track = data.getStringArrayListExtra("tag_track");
                    noteInfoView.loadTags(track);
                    removeEmptyPages();
                }
                break;
            }

            case 1241: {

                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                ArrayList<Integer> list = new ArrayList<Integer>();

                list = data.getIntegerArrayListExtra("checked_list");

                // A result without "type" is treated as a share as image. A missing or empty page
                // list ends the case without sharing.
                int shareType = data.getIntExtra("type", NoteDataLibrary.SHARE_AS_IMAGE);
                if (list == null || list.size() <= 0) {
                    return;
                }
                if (shareType == NoteDataLibrary.SHARE_AS_IMAGE) {
                    // The pages are copied into an Integer[] because that array is what
                    // ShareImageTask.execute is given.
                    Integer[] selectedArray = new Integer[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        selectedArray[i] = list.get(i);
                    }
                    ShareImageTask shareImageTask = new ShareImageTask(this, noteModel);
                    shareImageTask.execute(selectedArray);
                } else {
                    shareSelectedPages(list);
                }
                break;
            }

            case 1242: {

                ImageBox imageBox1 = objectLayout.getCurrentImageBox();
                if (imageBox1 != null) {
                    imageBox1.resetSelecting();
                    if ((resultCode == RESULT_OK) && (data != null)) {
                        try {
                            Uri imageUri = data.getData();
                            AppFlags.setChanged(true);
                            int ret = imageBox1.loadImage(imageUri);
                            // Here the image is saved for any result other than -1.
                            if (ret != -1) {
                                imageTask = new SaveInsertImageTask(this);
                                imageTask.setTarget(imageBox1, true);
                                imageTask.execute(imageUri);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    }
                }
                return;
            }

            case 1243: {

                LocationBox locationBox = (LocationBox) objectLayout.getCurrentObject();
                if (locationBox == null) {
                    return;
                }
                if ((resultCode == RESULT_OK) && (data != null)) {
                    String location = data.getStringExtra("location");
                    locationBox.setLocationText(location);
                }
                break;
            }

            case 1244: {

                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                // Type 0 is a clipart image, and type 2 is a NOTE_CONTINUS image. Type 1 is a
                // shape object that is added directly, with the layout state set to 1 and an early
                // return that skips super. Any other type falls back to stamp1 as a clipart image.
                int drawable = R.drawable.stamp1;
                Bundle extras = data.getExtras();
                NoteObjectType type = NoteObjectType.NOTE_IMAGE_CLIPARTS;
                int state = extras.getInt("type");
                if (state == 0) {
                    drawable = extras.getInt("res");
                    type = NoteObjectType.NOTE_IMAGE_CLIPARTS;
                } else if (state == 1) {
                    int id = extras.getInt("res");
                    NoteFile model = noteModel;
                    NoteItem nt = NoteFiles.createItem(model, NoteObjectType.NOTE_SHAPE);
                    ClipartObject ClipObj = new ClipartObject(this, objectLayout, nt, id, true);
                    objectLayout.addObject(ClipObj, true);
                    editLayout.setState(1);
                    return;
                } else if (state == 2) {
                    drawable = extras.getInt("res");
                    type = NoteObjectType.NOTE_CONTINUS;
                }
                NoteFile model = noteModel;
                NoteItem nt = NoteFiles.createItem(model, type);
                ImageBox imageBox = new ImageBox(this, objectLayout, nt, true);
                imageBox.setImageResource(drawable);
                imageTask = new SaveInsertImageTask(this);
                imageTask.setTarget(imageBox, false);
                // The resource id is boxed so the task is given an Integer id rather than a bitmap
                // or URI.
                imageTask.execute(Integer.valueOf(drawable));
                break;
            }

            case 1245: {

                if (resultCode != RESULT_OK) {
                    return;
                }
                NoteFile model2 = noteModel;
                NoteItem nt2 = NoteFiles.createItem(model2, NoteObjectType.NOTE_MAP);
                ImageBox imageBox2 = new ImageBox(this, objectLayout, nt2, true);
                // The map image comes through NotesApplication, so this case does not read data and
                // accepts a null intent.
                Bitmap bitmap = NotesApplication.getInstance().getSharedBitmap();
                imageBox2.setImageBitmap(bitmap);
                imageTask = new SaveInsertImageTask(this);
                imageTask.setTarget(imageBox2, false);
                imageTask.execute(bitmap);
                break;
            }

            case 1246: {

                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                Bundle extra = data.getExtras();
                int shape = extra.getInt("res");
                NoteFile model1 = noteModel;
                NoteItem nt1 = NoteFiles.createItem(model1, NoteObjectType.NOTE_SHAPE);
                ClipartObject ClipObj1 = new ClipartObject(this, objectLayout, nt1, shape, true);
                objectLayout.addObject(ClipObj1, true);
                editLayout.setState(1);
                break;
            }

            case 1247: {
                ContactBox contactBox = objectLayout.getCurrentContactBox();
                if (contactBox == null) {
                    return;
                }
                contactBox.buildPopup();
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Integer> numberIds = data
                            .getIntegerArrayListExtra("android.intent.action.multiselect.phonenumberid");
                    if (numberIds != null && numberIds.size() >= 0) {
                        // No more than MAX_EMAIL_COUNT ids are loaded. For example, 50 ids are
                        // loaded, while 51 show dialog 11 and load none.
                        if (numberIds.size() <= MAX_EMAIL_COUNT) {
                            new ContactListLoaderThread(Objects.requireNonNull(contactBox), numberIds).start();
                        } else {
                            showDialog(11);
                        }
                    }
                }
                break;
            }

            case 1248:

                if (resultCode != RESULT_OK) {
                    return;
                }
                applyTextBoxBackground();
                break;

            case 1249: {

                if (resultCode != RESULT_OK) {
                    return;
                }
                // imageURI stays null when no data came back, and the gallery screen then gets a
                // null "URI" extra.
                String imageURI = null;
                if (data != null) {
                    Uri uri = data.getData();
                    imageURI = uri.toString();
                }
                Intent callrect = new Intent(this, TextBoxBgGalleryActivity.class);
                // The gallery screen gets the box's inner size: the holder size minus the object's
                // offsets. For example, a 300x200 holder with offsets 20 and 10 gives 280x190. Its
                // result returns as 1250, which applies the background just as 1248 does.
                int width = objectLayout.getCurrentObject().getViewHolder().getWidth();
                int height = objectLayout.getCurrentObject().getViewHolder().getHeight();
                callrect.putExtra("URI", imageURI);
                callrect.putExtra("width",
                        width - objectLayout.getCurrentObject().getmWidthOffset());
                callrect.putExtra("height",
                        height - objectLayout.getCurrentObject().getmHeightOffset());
                startActivityForResult(callrect, 1250);
                break;
            }

            case 1250:

                if (resultCode != RESULT_OK) {
                    return;
                }
                applyTextBoxBackground();
                break;

            case 1251: {

                if (resultCode != RESULT_OK) {
                    return;
                }
                NoteFile model3 = noteModel;
                NoteItem nt3 = NoteFiles.createItem(model3, NoteObjectType.NOTE_REMINDER);
                ImageBox imageBox3 = new ImageBox(this, objectLayout, nt3, true);
                imageBox3.setImageResource(R.drawable.note_object_remind_normal);
                imageTask = new SaveInsertImageTask(this);
                imageTask.setTarget(imageBox3, false);
                imageTask
                        .execute(Integer.valueOf(R.drawable.note_object_remind_normal));
                break;
            }

            case 2000:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    // Codes 2000 and 2003 deliver long data ids, while 1247, 2001 and 2004 deliver
                    // integer phone-number ids. 2002 and 2005 deliver one contact URI.
                    // InsertTextTask is given exactly one of these, with the others null.
                    long[] dataIds = data.getLongArrayExtra("com.mediatek.contacts.list.pickdataresult");
                    if (dataIds != null && dataIds.length > 0) {
                        new InsertTextTask(this, null, null, dataIds).execute();
                    }
                }
                break;

            case 2001:

                if ((resultCode == RESULT_OK) && (data != null)) {
                    ArrayList<Integer> numberId = data
                            .getIntegerArrayListExtra("android.intent.action.multiselect.phonenumberid");
                    if (numberId != null && numberId.size() > 0) {
                        new InsertTextTask(this, null, numberId, null).execute();
                    }
                }
                break;

            case 2002:

                if ((resultCode == RESULT_OK) && (data != null)) {
                    Uri person = data.getData();
                    if (person != null) {
                        new InsertTextTask(this, person, null, null).execute();
                    }
                }
                break;

            case 2003: {

                ContactBox contactBox = objectLayout.getCurrentContactBox();
                if (contactBox == null) {
                    return;
                }
                contactBox.buildPopup();
                if ((resultCode == RESULT_OK) && (data != null)) {
                    long[] ids = data.getLongArrayExtra("com.mediatek.contacts.list.pickdataresult");
                    if (ids != null && ids.length > 0) {
                        if (ids.length > MAX_EMAIL_COUNT) {
                            showDialog(11);
                        } else {
                            new ContactIdsLoaderTask(contactBox, ids).execute();
                        }
                    }
                }
                break;
            }

            case 2004: {

                ContactBox box = objectLayout.getCurrentContactBox();
                if (box == null) {
                    return;
                }
                box.buildPopup();
                if ((resultCode == RESULT_OK) && (data != null)) {
                    ArrayList<Integer> numberIds = data
                            .getIntegerArrayListExtra("android.intent.action.multiselect.phonenumberid");
                    if (numberIds != null && numberIds.size() > 0) {
                        if (numberIds.size() > MAX_EMAIL_COUNT) {
                            showDialog(11);
                        } else {
                            new ContactListLoaderTask(box, numberIds).execute();
                        }
                    }
                }
                break;
            }

            case 2005:

                if ((resultCode == RESULT_OK) && (data != null)) {
                    Uri person = data.getData();
                    if (person != null) {
                        new InsertTextTask(this, person, null, null).execute();
                    }
                }
                break;

            case 2006: {
                // This case does not check resultCode. Null data only releases the orientation
                // lock.
                if (data == null) {
                    if (cancelHandler != null) {
                        cancelHandler.unlockOrientation();
                    }
                    break;
                }
                Uri imageUri = data.getData();
                if (imageUri == null) {
                    if (objectLayout.getImageCount() > 0) {
                        objectLayout.focusLastObject();
                    }
                    break;
                }
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException exc) {
                    exc.printStackTrace();
                }
                NoteFile model4 = noteModel;
                NoteItem nt4 = NoteFiles.createItem(model4, NoteObjectType.NOTE_IMAGE);
                ImageBox imageBox4 = new ImageBox(this, objectLayout, nt4, true);
                // The new box is saved only when loadImage returns 0.
                if (imageBox4.loadImage(imageUri) == 0) {
                    imageTask = new SaveInsertImageTask(this);
                    imageTask.setTarget(imageBox4, false);
                    imageTask.execute(imageUri);
                }
                break;
            }

            case 2010:
                if (data != null) {
                    AppFlags.setChanged(true);
                    checkedTagIds = data.getIntegerArrayListExtra("checkTagsId");
                    checkedTagNames = data.getStringArrayListExtra("checkTagsNames");
                    // When data is present, "checkTagsId" is read as if it is always set.
                    updateTagCount(checkedTagIds.size());
                }
                break;

            case 2011:
                if (data != null) {
                    AppFlags.setChanged(true);
                    String noteBook = data.getStringExtra("note_book_intent");
                    if (noteBook != null) {
                        bookNameView.setText(noteBook);
                        bookName = noteBook;
                    }
                }
                break;

            default:
                break;
        }
        // Every case that breaks ends here and passes the result on to super. Cases that return
        // skip this.
        Log.e(TAG, "onActivityResult - 10");
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void insertImage(Uri imageUri) {
        NoteFile model2 = noteModel;
        NoteItem nt2 = NoteFiles.createItem(model2, NoteObjectType.NOTE_IMAGE);
        ImageBox imageBox2 = new ImageBox(this, objectLayout, nt2, true);
        if (imageBox2.loadImage(imageUri) == 0) {
            imageTask = new SaveInsertImageTask(this);
            imageTask.setTarget(imageBox2, false);
            imageTask.execute(imageUri);
        }
    }

    /**
     * The current object must be a TextBoxView. The bitmap is shown on the view first, then the
     * change is sent through the action manager together with the current page index.
     */
    private void applyTextBoxBackground() {
        Bitmap bm = NotesApplication.getInstance().getThumbnailBitmap();
        TextBoxView tb = (TextBoxView) objectLayout.getCurrentObject();
        tb.setBackgroundBitmap(bm);
        int index = getCurrentPageIndex();
        actionDispatcher.execute(ActionCommand.NOTE_OBJECT_SETTEXTBOXBACKGROUND, tb.getNoteObject(),
                bm, null, Boolean.valueOf(false), Integer.valueOf(index));
    }

    @Override
    public void onRangeChanged(int oldRange, int newRange) {
        switch (oldRange) {
            case 0:
                editText.clearFocus();
                break;
            case 1:
                objectLayout.exitEditMode();
                break;
            case 3:
                handWriteView.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                enterButton.setVisibility(View.GONE);
                cameraImageView.setVisibility(View.GONE);
                break;
        }

        switch (newRange) {
            case 1:
                objectLayout.setEditMode(true);
                break;
            case 3:
                handWriteView.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                enterButton.setVisibility(View.VISIBLE);
                cameraImageView.setVisibility(View.VISIBLE);
                break;
        }

        if (toolView != null)
            toolView.setToolMode(oldRange, newRange);
    }

    public boolean dismissMenuPanel() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: pending action 7 swallows it, then an open bottom bar is
        // closed, then an open page editor is closed and saved, then unsaved changes are saved.
        // Only when nothing changed does it reach super. A new note with a name first has its
        // folder cleared except the meta file.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pendingAction == 7) {
                return true;
            }
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
                return true;
            }
            if (isPageEditorShowing()) {
                swapToolbarButtons(getCurrentMode(), 0);
                hidePageEditor();
                saveNote();
                return true;
            }
            if (AppFlags.isChanged()) {
                AppFlags.setChanged(true);
                saveNote();
                return true;
            }
            if (isNewNote() && (noteName != null) && (!noteName.isEmpty())) {
                ZipUtils.clearFolderExceptMeta(notePath);
            }
        }
        // DEL is always consumed, so super never sees it. The format is reset only for a backspace
        // with no selection, at position 0, in empty text.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            prepareForDelete();
            Editable currentText = editText.getText();
            int currentTextLength = currentText.length();
            int textSelectionStart = editText.getSelectionStart();
            int textSelectionEnd = editText.getSelectionEnd();
            if ((textSelectionStart == textSelectionEnd)
                    && (textSelectionStart != -1) && (textSelectionEnd != -1)) {
                if ((textSelectionStart == 0) && (currentTextLength == 0)) {// backspace at the beginning.
                    resetEditorFormat();
                    toolView.syncWithEditor();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void resetEditorFormat() {
        // Used only when there is no note model.
        int defValue = 20;
        if (noteModel != null) {
            defValue = noteModel.getVersion();
        }
        if (editText != null) {
            editText.setColor(Color.BLACK);
            editText.setTextBackgroundColor(Color.TRANSPARENT);
            editText.setTextUnderline(false);
            editText.setCurrentTypeface(Typeface.NORMAL);
            editText.setCurrentTextSize(defValue);
            editText.clearAlignmentSpans();
            editText.clearCharSpans();
        }
    }

    final void saveNote() {

        // The cached thumbnail for this note is dropped so it is not reused after the save.
        new ThumbnailCache().removeBitmap(notePath);
        // Saving leaves edit mode, and the handwriting buttons are hidden if they are showing.
        isViewMode = true;
        if (deleteButton.getVisibility() == View.VISIBLE) {
            deleteButton.setVisibility(View.GONE);
            enterButton.setVisibility(View.GONE);
            cameraImageView.setVisibility(View.GONE);
        }
        trySave();
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog; only hideProgress closes it. One instance is reused
        // across calls.
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(getText(R.string.fih_notepad_wait_txt));
        return dialog;
    }

    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog();
        }
        progressDialog.show();
    }

    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss can throw when the activity's window is already gone, so the error is only
            // logged.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void saveTitle() {
        // A blank or whitespace-only title is replaced by a generated one and shown. The change
        // flag is set only when the title actually differs, so saving an unchanged title does not
        // mark the note as modified.
        String title = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            title = buildNoteTitle();
            titleView.setText(title);
        }
        if (!title.equals(noteModel.getTitle())) {
            noteModel.setTitle(title);
            AppFlags.setChanged(true);
        }
    }

    private void saveTags() {
        if (checkedTagNames != null && checkedTagNames.size() > 0) {
            noteModel.setPageList(checkedTagNames);
        }
        // Set even when no tags were checked.
        AppFlags.setChanged(true);
    }

    private boolean saveNoteData() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden before the note data is updated.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(editLayout.getEditText().getWindowToken(), 0);
        }

        if (!isLocked) {
            noteModel.setEncrypted(false);
        } else {
            noteModel.setEncrypted(true);
        }
        String fileName = noteInfoView.getFilePath();
        File attachFile = null;
        if (fileName != null && !fileName.isEmpty()) {
            attachFile = new File(fileName);
        }
        // Attachment tags are added only when the attachment path is an existing file. Otherwise
        // only the attachment flag is cleared and the tags are left as they are.
        if (attachFile != null && attachFile.isFile() && attachFile.exists()) {
            hasAttachment = true;
            noteModel.setDirty(true);
            noteModel.setStyles(noteInfoView.getAutoTags());
            noteModel.setFileNames(noteInfoView.getManualTags());
        } else {
            hasAttachment = false;
            noteModel.setDirty(false);
        }

        // Stored as epoch milliseconds in decimal text.
        noteModel.saveAs(String.valueOf(System.currentTimeMillis()));

        // Always reports success.
        return true;
    }
}
