package com.garraro.notes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garraro.sc002.analytics.AnalyticsTracker;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.export.ExportMode;
import com.garraro.sc002.export.ExportTask;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.model.PagePosition;
import com.garraro.sc002.note3.NotebookDialog;
import com.garraro.sc002.note3.TagDialog;
import com.garraro.sc002.note.data.BitmapDiskCache;
import com.garraro.sc002.note.data.SaveUtils;
import com.garraro.sc002.template.FileNameGenerator;
import com.garraro.sc002.template.PageTypes;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ResourceUtil;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.device.ZipUtils;
import com.garraro.shape.view.BrushView;
import com.garraro.shape.view.ClipboardView;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.DragSortGridView;
import com.garraro.shape.view.EditLayout;
import com.garraro.shape.view.EditorToolView;
import com.garraro.shape.view.HandWriteView;
import com.garraro.shape.view.ImagePickerView;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.garraro.shape.view.OnPairSelectedListener;
import com.garraro.shape.view.OnRangeChangedListener;
import com.garraro.shape.view.OnZoomChangeListener;
import com.garraro.shape.view.PlayTypeApplier;
import com.garraro.shape.view.RecordView;
import com.garraro.shape.view.ViewModeTopView;
import com.garraro.shape.view.ZoomPanelLayout;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.ClipboardCache;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.sc002.view.component.TextBoxView;
import com.garraro.sc002.view.text.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Main note editing screen. Manages notebook navigation, object layout,
 * handwriting, text editing, toolbars, recording, export and printing.
 */
public class NoteViewEditorActivity extends ModeSwitchActivity
        implements TextWatcher, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        PopupMenu.OnMenuItemClickListener, ActionListener, NoteListener, DragListener,
        OnRangeChangedListener, OnPairSelectedListener, OnIndexSelectedListener,
        ZoomPositionListener, PlayTypeApplier, OnZoomChangeListener {
    static final String TAG2 = NoteViewEditorActivity.class.getSimpleName();

    static final int[] BRUSH_SIZES = {3, 5, 8, 10, 12};

    private NotePage screenData;

    private ExportTask exportHelper;

    private SaveInsertImageTask imageTask;

    HandWriteView handWriteView;

    DismissablePopupWindow leftPanel;

    private DismissablePopupWindow pageEditorTemp;

    DismissablePopupWindow colorDialog;

    private ClipboardView noteOverlay;

    private ZoomPanelLayout zoomPanel;

    TextView titleView;

    private ImageView actionBarButton;

    MyEditText editText;

    ObjectLayout objectLayout;

    private BrushView brushView;

    private View bottomBar;

    private DragSortGridView gridView;

    private ViewModeTopView viewModeTopView;

    NoteFile noteModel;

    NotePage currentNote;

    private ArrayList redoStack;

    private PagePosition noteEditorState;

    private ImageView enterEditButton;

    private ImageView exportIcon;

    private ImageView nextButton;

    private ImageView addButton;

    ImageView addImageButton;

    private ImageView backgroundImageView;

    private ImageView addTagButton;

    private TextView tagCountView;

    private TextView bookNameView;

    private ImageView cameraImageView;

    private ImageView enterButton;

    private ImageView deleteButton;

    private ImageView ivToolbar;

    RecordView noteInfoView;

    private RelativeLayout bottomBarLayout;

    EditorToolView toolView;

    EditLayout editLayout;

    RelativeLayout backgroundLayout;

    private NoteItem undoData;

    private NoteItem redoData;

    boolean hasChanges;

    ImageView cameraIcon;

    ImageView autoplayBackground;

    private ArrayList pageIndexes;

    String bookName;

    String notePath;

    private File cropFile;

    String noteDirectory;

    String noteName;

    ArrayList attachments = null;

    /**
     * Follow-up codes recorded before a save or navigation: 0 next, 1 previous, 2 add page, 3 page
     * panel, 4 jump to animationIndex, 6 export, and -1 none.
     */
    private int pendingAction = -1;

    private int pageMode = 3;

    private int templateIndex = -1;

    private int lastSelectedIndex = -1;

    private boolean isEditingPage = false;
    /** Page bitmap size in pixels. */
    int[] pageSize = {1080, 1311};
    int currentPage = 1;
    int pageCount = 0;
    ExportMode exportFormat = ExportMode.EXP_PDF;
    private int animationIndex = -1;

    boolean isInitialized = false;
    boolean isLoaded = false;
    private boolean isFirstRun = true ;

    boolean isToolbarVisible = true;
    boolean skipBackground = false;
    private boolean isMapVisible = false;

    boolean hasPendingChanges = false;
    private boolean isSelectionVisible = false;

    private boolean isPageMoving = false;

    private boolean isObjectMoving = false;

    private boolean isAutoPlayEnabled = false;

    private String noteUriString = null;
    private boolean isPageReady = false;
    Handler uiHandler = new NoteEventHandler(this);
    public boolean isModified = false;
    private boolean hasPendingUri = false;
    private Uri pendingUri = null;
    Runnable hideIndicatorTask = new PreviewSlideshowRunnable(this);

    /**
     * Loads page i into the views. Returns false and changes no views when noteModel has no page
     * i. In that case AppFlags warnings stay enabled, because the reset below is reached only for
     * an existing page.
     */
    private boolean openPage(int i, boolean z) {
        Log.e(TAG2, "openPage");
        AppFlags.setWarningEnabled(true);
        boolean z2 = false;

        // A negative index is clamped to page 0 and also moves currentPage. Later reads of
        // visibility, bounds, tag and text use currentPage, while the background, the items and
        // the render check use page i.
        if (i < 0) {
            currentPage = 0;
            i = 0;

        }
        this.currentNote = this.noteModel.getPage(i);
        if (this.currentNote != null) {
            String label = this.currentNote.getLabel();
            // With skipBackground the image path is resolved against noteDirectory and no
            // background is drawn here.
            if (this.skipBackground) {
                this.currentNote.resolveImagePath(this.noteDirectory);
            }
            if (!(label == null || "".equals(label))) {
                if (!this.skipBackground) {
                    // Image labels are files under notePath/Pictures. A cached bitmap is used if
                    // present, otherwise loadBackgroundBitmap() is called.
                    if (label.endsWith(".png") || label.endsWith(".jpg")) {
                        this.cropFile = new File(this.notePath + File.separator + "Pictures" + File.separator + label);
                        Bitmap loadCachedBitmap = BitmapDiskCache.loadCachedBitmap(this.cropFile.getAbsolutePath());
                        if (loadCachedBitmap != null) {
                            this.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(loadCachedBitmap));
                        } else {
                            this.loadBackgroundBitmap();
                        }
                    } else if (label.startsWith("R.drawable.")) {
                        int bgResId = ResourceUtil.getBgResId(label);
                        Bitmap drawableToBitmap = ResourceUtil.drawableToBitmap(getResources(),
                                bgResId, this.pageSize[0], this.pageSize[1]);
                        if (drawableToBitmap != null) {
                            this.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(drawableToBitmap));
                        } else if (bgResId > 0) {
                            this.backgroundLayout.setBackgroundResource(bgResId);
                        }
                    }
                }
            }

            // The file name must split into exactly two parts, type and index. "A_3" gives
            // typeFromName("A") and index "3". "A" or "A_B_3" fall back to template 2 and index 8.
            String[] split = this.noteModel.getFileName().split("_");
            if (split.length != 2) {
                this.templateIndex = 2;
                this.lastSelectedIndex = 8;
            } else {
                this.templateIndex = PageTypes.typeFromName(split[0]);
                this.lastSelectedIndex = SaveUtils.parseInt(split[1]);
            }
            this.noteUriString = FileNameGenerator.buildAssetPath(this.templateIndex, this.lastSelectedIndex);
            boolean isVisible = this.noteModel.getPage(this.currentPage).isVisible();
            // isModified is true only for a note whose file name is exactly types[1] + "_0", e.g.
            // "X_0" when types[1] is "X". It gates the date and time capture below.
            this.isModified = this.noteModel.getFileName().equals(PageTypes.types[1] + "_0");
            // For a hidden editor, template 5 sets state 2, and template 4 or template 3 with
            // index 0 sets state 1. Any other template keeps the current editLayout state.
            if (!isVisible) {
                this.editText.setVisibility(8);
                this.toolView.setEditTextEnable(false);
                if (this.templateIndex == 5) {
                    this.editLayout.setState(2);
                } else if (this.templateIndex == 4 || (this.templateIndex == 3 && this.lastSelectedIndex == 0)) {
                    this.editLayout.setState(1);
                }
            } else {
                layoutEditText(this.noteModel.getPage(this.currentPage).getBounds(), this.editText,
                        this.handWriteView);
                this.editText.setVisibility(0);
                String tag = this.noteModel.getPage(this.currentPage).getTag();
                if (tag != null) {
                    this.editText.setHint(tag);
                } else {
                    this.editText.setHint("");
                }
                // z selects the description rather than the text. isFirstRun holds z only while
                // the text is being set and is put back to true right after.
                SpannableStringBuilder description = z ? this.noteModel.getPage(this.currentPage).getDescription()
                        : this.noteModel.getPage(this.currentPage).getText();
                this.isFirstRun = z;
                if (description == null || description.length() <= 0) {
                    this.editText.setText("");
                } else {
                    this.editText.setText(description);
                }
                // Restore the saved cursor position once
                if (this.isEditingPage && this.editText.getText() != null && this.noteEditorState != null) {
                    if (this.noteEditorState.index < this.editText.getText().length()) {
                        this.editText.setSelection(this.noteEditorState.index);
                    } else {
                        this.editText.setSelection(this.editText.getText().length());
                    }
                    this.isEditingPage = false;
                }
                // setSelection(1) needs at least one character, which the non-empty description
                // check guarantees, since the editor now holds that description.
                if (this.noteModel.getFileName().equals(new StringBuilder().append(PageTypes.types[1])
                        .append("_0").toString()) && description != null && description.length() > 0
                        && this.noteModel.getPage(i).renderBitmap(false) == null) {
                    this.editText.setSelection(1);
                }
                this.isFirstRun = true ;
                this.toolView.setEditTextEnable(true);
                if (markWarningShown()) {
                    this.editLayout.setState(0);
                }
            }
            this.redoStack = this.currentNote.getItems();
            // Rebuilt on every load so contact items from the previously opened page are not added
            // again.
            this.pageIndexes = new ArrayList();
            if (redoStack != null && redoStack.size() > 0) {
                Iterator it = this.redoStack.iterator();
                while (it.hasNext()) {
                    NoteItem noteItem = (NoteItem) it.next();
                    // Each scrawl item is rendered at pageSize (1080 x 1311) into brushView. With
                    // several scrawl items, the last one that renders non-null is the source
                    // bitmap.
                    if (noteItem.getObjectType() == NoteObjectType.NOTE_SCRAWL) {
                        Bitmap renderImage = noteItem.renderImage(false, this.pageSize[0], this.pageSize[1]);
                        if (renderImage != null) {
                            this.brushView.setSourceBitmap(renderImage);
                            this.toolView.refreshEraserState();
                        }
                    } else {
                        // Date and time items are kept only for the isModified file name and only
                        // when visible. If there are several, the last one wins.
                        if (isModified && noteItem.isItemVisible()
                                && noteItem.getObjectType() == NoteObjectType.NOTE_DATE) {
                            this.undoData = noteItem;
                        } else if (isModified && noteItem.isItemVisible()
                                && noteItem.getObjectType() == NoteObjectType.NOTE_TIME) {
                            this.redoData = noteItem;
                        }
                        // Contacts are added after all other objects
                        if (noteItem.getObjectType() == NoteObjectType.NOTE_CONTACT) {
                            this.pageIndexes.add(noteItem);
                        } else {
                            this.objectLayout.addNoteObject(noteItem, this.isPageReady, false);
                        }
                    }
                }
                if (this.pageIndexes.size() > 0) {
                    it = this.pageIndexes.iterator();
                    while (it.hasNext()) {
                        // Contacts go through addTextNote, not addNoteObject, after the loop has
                        // placed every other object.
                        this.objectLayout.addTextNote((NoteItem) it.next(), this.isPageReady, false);
                    }
                }
                if (markWarningShown()) {
                    this.objectLayout.setViewModeAll(false);
                }
            }
            // The flag is cleared before the insert, so one pending image is inserted at most
            // once, even if the insert leads back into openPage.
            if (this.hasPendingUri) {
                Log.e(TAG2, "rotateCameraMode: " + this.hasPendingUri);
                this.hasPendingUri = false;
                if (pendingUri != null) {
                    Log.e(TAG2, "rotateCameraUri: " + (this.pendingUri != null));
                    insertPendingImage();
                }
            }
            // isPageReady is passed to every addNoteObject and addTextNote call above, then
            // cleared. Only the first page load after it is set sees true.
            this.isPageReady = false;
            AppFlags.setWarningEnabled(false);
            if (isPageMoving) {
                this.editLayout.setState(1);
            }
            toolView.syncWithEditor();
            // Reached only for an existing page, so true means the views now show that page.
            z2 = true;
        }
        return z2;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before isShareIntent(), which reads getIntent().
        setIntent(intent);
        // A share is handled by saving, finishing this instance and starting a fresh one with the
        // new intent.
        if (isShareIntent()) {
            saveNote();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Returns true if the current intent shares plain text or an image.
     */
    private boolean isShareIntent() {
        Intent intent = getIntent();
        return intent != null && intent.getType() != null
                && (intent.getType().equals("text/plain") || intent.getType().equals("image/*"))
                && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND);
    }

    /**
     * Returns the time item's value as a calendar, or null.
     */
    public Calendar getTimeCalendar() {
        if (redoData == null || redoData.getItemText() == null) {
            return null;
        }
        long time;
        try {
            // The item text is read as epoch milliseconds, e.g. "0" gives the epoch instant.
            // Unparsable text and the literal "-1" both return null, since -1 is the failure
            // marker.
            time = Long.parseLong(redoData.getItemText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            time = -1;
        }
        if (time == -1) {
            return null;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        return instance;
    }

    /**
     * Returns the date item's value as a calendar, or null.
     */
    public Calendar getDateCalendar() {
        if (undoData == null || undoData.getItemText() == null) {
            return null;
        }
        long time;
        try {
            // Same rules as getTimeCalendar: epoch milliseconds, with "-1" or unparsable text
            // giving null.
            time = Long.parseLong(undoData.getItemText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            time = -1;
        }
        if (time == -1) {
            return null;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        return instance;
    }

    final void refreshViewState() {
        if (markWarningShown()) {
            this.titleView.setEnabled(true);
            this.editLayout.setEditable(true);
            this.handWriteView.setEditable(true);
            // Handwriting controls are shown only in editLayout state 3. In other states they keep
            // whatever visibility they had.
            if (this.editLayout.getState() == 3) {
                this.handWriteView.setVisibility(0);
                this.deleteButton.setVisibility(0);
                this.enterButton.setVisibility(0);
                this.cameraImageView.setVisibility(0);
            }
        } else {
            this.titleView.setEnabled(false);
            this.editLayout.setEditable(false);
            // An empty title is filled from the note path, or from buildNoteTitle() when the path
            // is null or empty.
            if ("".equals(this.titleView.getText().toString())) {
                String path = this.noteModel.getPath();
                String buildNoteTitle = path == null || "".equals(path) ? buildNoteTitle() : path;
                this.titleView.setText(buildNoteTitle);
            }
            this.handWriteView.setEditable(false);
            this.handWriteView.setVisibility(8);
            this.deleteButton.setVisibility(8);
            this.enterButton.setVisibility(8);
            this.cameraImageView.setVisibility(8);
        }
        updateRecordIcon();
        updateToolbarVisibility();
        refreshPageGrid();
    }

    private void updateRecordIcon() {
        if (markWarningShown()) {
            this.addImageButton.setVisibility(0);
            // While a voice note plays, the icon is left unchanged rather than reset to record.
            if (!this.noteInfoView.isVoicePlaying()) {
                this.addImageButton.setImageResource(R.drawable.note_record);
            }
        } else {
            // Show the play icon only when a recording file exists
            File file = null;
            String filePath = this.noteInfoView.getFilePath();
            if (!(filePath == null || filePath.isEmpty())) {
                file = new File(filePath);
            }
            // INVISIBLE (4) rather than GONE keeps the button's space, so the layout does not
            // shift when no recording exists.
            if (file == null || !file.isFile() || !file.exists()){
                this.addImageButton.setVisibility(4);
            } else {
                this.addImageButton.setVisibility(0);
                this.addImageButton.setImageResource(R.drawable.note_play);
            }
        }
    }

    private void updateToolbarVisibility() {
        if (markWarningShown()) {
            // The fade runs only when the toolbar becomes visible, so repeated refreshes do not
            // replay it.
            if (this.toolView.getVisibility() != 0) {
                this.toolView.setVisibility(0);
                this.toolView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            showTextMode(true);
            this.viewModeTopView.setVisibility(8);
            this.addButton.setVisibility(0);
            this.backgroundImageView.setVisibility(0);
            this.bookNameView.setVisibility(0);
            this.addTagButton.setVisibility(0);
            this.tagCountView.setVisibility(0);
        } else {
            this.toolView.setVisibility(8);
            if (this.viewModeTopView.getVisibility() != 0) {
                this.viewModeTopView.setVisibility(0);
                this.viewModeTopView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            // INVISIBLE keeps these header positions stable between modes.
            this.addButton.setVisibility(4);
            this.backgroundImageView.setVisibility(4);
            this.bookNameView.setVisibility(4);
            this.addTagButton.setVisibility(4);
            this.tagCountView.setVisibility(4);
        }
    }

    public void updateObjectTools(boolean z) {
        NoteObjectView currentObject = this.objectLayout.getCurrentObject();
        // With z true, only clipart (12) and text boxes (11) change the tool set. Other object
        // types leave it as it is.
        if (z) {
            if (currentObject instanceof ClipartObject) {
                this.toolView.updateToolVisibility(12);
            } else if (currentObject instanceof TextBoxView) {
                this.toolView.updateToolVisibility(11);
            }
        } else {
            if (currentObject instanceof ClipartObject) {
                ((ClipartObject) currentObject).initViews();
            }
            this.toolView.updateToolVisibility(-1);
        }
    }

    /**
     * Called before a page change starts to block repeated taps. None of the shown code re-enables
     * these buttons.
     */
    private void disableNavButtons() {
        this.nextButton.setEnabled(false);
        this.exportIcon.setEnabled(false);
        this.addButton.setEnabled(false);
    }

    /**
     * Navigates to the selected page, or one page forward or back when targetPage is -1.
     */
    private void navigatePage(boolean isForward, int targetPage) {
        if (markWarningShown()) {
            if (targetPage == -1) {
                saveScrawlPage();
            } else if (currentPage != targetPage && targetPage <= pageCount) {
                animationIndex = targetPage;
                pendingAction = 4;
                toolView.hideAllPopups();
                saveScrawlPage();
            }
        } else if (unregisterStorageReceiver()) {
            if (targetPage == -1) {
                if (isForward) {
                    // No bounds check here. The previous and next handlers check currentPage
                    // against 0 and pageCount first.
                    currentPage++;
                } else {
                    currentPage--;
                }
            } else {
                if (currentPage == targetPage || targetPage > pageCount) {
                    return;
                }
                currentPage = targetPage;
            }
            gridView.scrollToPosition(currentPage);
            // The view-mode move is complete here, so any code set by the caller is cleared.
            this.pendingAction = -1;
            slidePage(isForward, false, false);
        }
    }

    public void enterEditMode() {
        if (!this.markWarningShown()) {
            swapToolbarButtons(registerStorageReceiver(), 1);
            hasPhoneStatePermission();
            refreshViewState();
            invalidateOptionsMenu();
            showTextMode(true);
        }
    }

    public boolean isZoomActive() {
        return this.zoomPanel != null ? this.zoomPanel.getZoomStatus() : false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.delete:
            case R.id.space:
                // Up (1) or cancel (3) ends a long press. Returning false lets click and
                // long-click still be delivered.
                if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                    this.hasChanges = true;
                    if (this.uiHandler.hasMessages(5)) {
                        this.uiHandler.removeMessages(5);
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                // Returning false means the release after a long press also delivers a click,
                // which sends one more key.
                new DeleteRepeatThread(this).start();
                break;
            case R.id.space:
                new SpaceRepeatThread(this).start();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.previous:
                showTextMode(true);
                disableNavButtons();
                if (currentPage > 0) {
                    this.toolView.hideAllPopups();
                    this.pendingAction = 1;
                    navigatePage(false, -1);
                }
                break;
            case R.id.next:
                showTextMode(true);
                disableNavButtons();
                if (currentPage < pageCount) {
                    this.toolView.hideAllPopups();
                    this.pendingAction = 0;
                    navigatePage(true, -1);
                }
                break;
            case R.id.enter:
                // Only a key-down (action 0) is dispatched; no key-up follows.
                KeyEvent keyEvent = new KeyEvent(0, KeyEvent.KEYCODE_ENTER);
                this.editText.dispatchKeyEvent(keyEvent);
                break;
            case R.id.add:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[22], "pass", 1);
                AnalyticsTracker.trackEvent(this, 437, 4231, "edit_mode_add_page_btn");
                // An open selection consumes this tap without adding a page.
                if (isSelectionVisible){
                    isSelectionVisible = false;
                }else{
                    if (this.bottomBar.getVisibility() == View.VISIBLE) {
                        toggleSelectPanel();
                    }
                    if (isFixedTemplate()) {
                        showImagePicker();
                    } else {
                        this.isLoaded = true;
                        slideForwardOnce();
                    }
                }
                break;
            case R.id.add_tag:
                AnalyticsTracker.trackEvent(this, "select_tags", "pass", 1);
                AnalyticsTracker.trackEvent(this, 408, 408, "select_tags");
                TagDialog tagDialog = new TagDialog(this, wrapThemedContext(this), this.uiHandler, this.attachments);
                tagDialog.show();
                break;
            case R.id.record:
                if (markWarningShown()) {
                    AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[23], "pass", 1);
                    AnalyticsTracker.trackEvent(this, 437, 4232, "edit_mode_add_voice_note_btn");
                } else {
                    AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[24], "pass", 1);
                    AnalyticsTracker.trackEvent(this, 437, 4293, "voice_tage_btn");
                }
                if (this.bottomBar.getVisibility() == View.VISIBLE) {
                    toggleSelectPanel();
                }
                if (markWarningShown()) {
                    dispatchPermissionRequest(670);
                } else {
                    showPageMenu();
                }
                break;
            case R.id.delete:
                KeyEvent keyEvent2 = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
                this.editText.dispatchKeyEvent(keyEvent2);
                break;
            case R.id.space:
                KeyEvent keyEvent3 = new KeyEvent(0, KeyEvent.KEYCODE_SPACE);
                this.editText.dispatchKeyEvent(keyEvent3);
                break;

            case R.id.action_bar_button:
                // Clearing the folder depends on unregisterStorageReceiver() and a non-empty
                // noteName. Finishing happens in every case.
                if (unregisterStorageReceiver() && noteName != null && !noteName.isEmpty()) {
                    ZipUtils.clearFolderExceptMeta(this.notePath);
                }
                finish();
                break;

            case R.id.enterEditBtn:
                AnalyticsTracker.trackEvent(this, "preview_mode_edit_btn", "preview_mode_edit_btn", 1);
                AnalyticsTracker.trackEvent(this, 437, 4294, "preview_mode_edit_btn");
                showTextMode(true);
                swapToolbarButtons(registerStorageReceiver(), 1);
                hasPhoneStatePermission();
                refreshViewState();
                if (this.bottomBar.getVisibility() == View.VISIBLE) {
                    toggleSelectPanel();
                }
                invalidateOptionsMenu();
                break;
            case R.id.select_notes:
                AnalyticsTracker.trackEvent(this, "select_book", "pass", 1);
                AnalyticsTracker.trackEvent(this, 406, 406, "select_book");
                Intent n = new Intent();
                n.setClass(this, NotebookDialog.class);
                n.putExtra("note_book_name", this.bookName);
                startActivityForResult(n, 2011);
                break;
            case R.id.bt_viewmode_play:
                AnalyticsTracker.trackEvent(this, "preview_mode_slideshow_btn", "preview_mode_slideshow_btn", 1);
                AnalyticsTracker.trackEvent(this, 437, 4298, "preview_mode_slideshow_btn");
                if (this.bottomBar.getVisibility() == View.VISIBLE) {
                    // Hidden without the slide animation that toggleSelectPanel plays.
                    this.bottomBar.setVisibility(8);
                }
                uiHandler.post(hideIndicatorTask);
                this.isAutoPlayEnabled = true;
                showTextMode(false);
                break;
            case R.id.bt_viewmode_stop:
                showTextMode(true);
                this.isAutoPlayEnabled = false;
                break;
            case R.id.select_panel_select:
                if (this.pageCount > 0) {
                    if(this.bottomBar.getVisibility() == View.VISIBLE){
                        toggleSelectPanel();
                    }
                    Intent intent = new Intent(this, SelectPageActivity.class);
                    intent.putExtra("act_type", 1);
                    intent.putExtra("default_page", -1);
                    intent.putExtra("note_name", this.notePath);
                    startActivityForResult(intent, 1240);
                }
                break;
            case R.id.page_num:
            case R.id.select_panel_hide:
                if (isSelectionVisible) {
                    isSelectionVisible = false;
                    break;
                }
                showTextMode(true);
                if (unregisterStorageReceiver()) {
                    toggleSelectPanel();
                } else if (markWarningShown()) {
                    // Opening the panel in edit mode saves the page first with pendingAction 3.
                    if (this.bottomBar.getVisibility() != View.VISIBLE) {
                        this.pendingAction = 3;
                        this.saveScrawlPage();
                    }
                    toggleSelectPanel();
                }
                this.refreshPageGrid();
                break;
            case R.id.share:
                showTextMode(true);
                showDialog(4);
                break;
            case R.id.export:
                showTextMode(true);
                showDialog(5);
                break;
            case R.id.setbg:
                showDialog(2);
                break;
            default:
                break;
        }
    }

    private void hidePreviewOverlay() {
        if (cameraIcon != null && cameraIcon.getVisibility() == View.VISIBLE) {
            cameraIcon.setVisibility(8);
            autoplayBackground.setVisibility(8);
        }
    }

    final void slideForwardOnce() {
        disableNavButtons();
        if (!this.isInitialized) {
            this.isInitialized = true;
            this.toolView.hideAllPopups();
            this.pendingAction = 2;
            navigatePage(true, -1);
        }
    }

    private void showClipboardPopup() {
        if (ClipboardCache.size() <= 0) {
            ToastHelper.showToastResId(this, R.string.noting_to_paste);
        } else {
            List bitmaps = ClipboardCache.getBitmaps();
            int height = this.bottomBarLayout.getHeight();
            // The popup is built once, so its height stays at half the editLayout height measured
            // on first use. Only the bitmaps are refreshed on later calls.
            if (this.colorDialog == null) {
                this.noteOverlay = new ClipboardView(this, bitmaps);
                this.noteOverlay.setClipboardClick(new PasteActionListener(this));
                int height2 = this.editLayout.getHeight();
                this.colorDialog = new DismissablePopupWindow(this.noteOverlay, -1, height2 / 2);
            }
            // 81 = bottom, centered horizontally
            this.colorDialog.showAtLocation(this.addButton, 81, 0, height);
            if (this.noteOverlay != null) {
                this.noteOverlay.setItems(bitmaps);
            }
        }
    }

    private void showImagePicker() {
        int height = this.bottomBarLayout.getHeight();
        int template = PageTypes.indexFor(this.templateIndex, this.lastSelectedIndex);
        ImagePickerView imagePickerView = new ImagePickerView(this);
        imagePickerView.setViewClick(new ViewModeListener(this));
        // A new popup is built on each call, full width and wrap-content height. The keyboard is
        // hidden before it is shown.
        this.leftPanel = new DismissablePopupWindow(imagePickerView, -1, -2);
        imagePickerView.setImageSourceId(template);
        DimenUtils.hideSoftInput(this, this.editLayout.getEditText());
        this.leftPanel.showAtLocation(this.addButton, 81, 0, height);
    }

    private void toggleSelectPanel() {
        if (this.bottomBar.getVisibility() == View.VISIBLE) {
            this.bottomBar.setVisibility(8);
            this.bottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        } else {
            this.bottomBar.setVisibility(View.VISIBLE);

            if (unregisterStorageReceiver()) {
                this.ivToolbar.setVisibility(8);
                // Page reordering by drag is enabled only when unregisterStorageReceiver() is
                // false.
                this.gridView.setDragEnable(false);
            } else {
                this.ivToolbar.setVisibility(View.VISIBLE);
                this.gridView.setDragEnable(true);
            }

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_in);
            bottomBar.startAnimation(animation);
        }
    }

    private void startPdfPrint() {
        // Only one export or print runs at a time. An AsyncTask instance runs only once, so each
        // run needs a new ExportTask.
        if (this.exportHelper == null || exportHelper.getStatus() != AsyncTask.Status.RUNNING) {
            this.exportHelper = new ExportTask(this, this.notePath, this.noteModel, ExportMode.PRINT_PDF);
            this.exportHelper.execute(new Void[0]);
            return;
        }
        ToastHelper.showToastResId(this, R.string.fih_warning_already_running);
    }

    final void startExport() {
        if (this.exportHelper == null || exportHelper.getStatus() != AsyncTask.Status.RUNNING) {
            if (unregisterStorageReceiver()) {
                this.exportHelper = new ExportTask(this, this.notePath, this.noteModel, this.exportFormat);
                this.exportHelper.execute(new Void[0]);
            } else {
                // Outside the unregisterStorageReceiver() state the page is saved first, with
                // pendingAction 6 recorded instead of exporting here.
                this.pendingAction = 6;
                this.saveScrawlPage();
            }
        } else {
            ToastHelper.showToastResId(this, R.string.fih_warning_already_running);
        }
    }
}
