package com.garraro.notes;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.template.TemplateNames;
import com.garraro.sc002.template.TemplatePaths;
import com.garraro.shape.view.BrushView;
import com.garraro.shape.view.ClipboardView;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.DragSortGridView;
import com.garraro.shape.view.EditLayout;
import com.garraro.shape.view.EditorToolView;
import com.garraro.shape.view.HandWriteView;
import com.garraro.shape.view.ImageTextView;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.garraro.shape.view.OnPairSelectedListener;
import com.garraro.shape.view.OnRangeChangedListener;
import com.garraro.shape.view.OnZoomChangeListener;
import com.garraro.shape.view.PageZoomView;
import com.garraro.shape.view.PlayTypeApplier;
import com.garraro.shape.view.RecordView;
import com.garraro.shape.view.ZoomPanelLayout;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.text.MyEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class NoteViewEditorActivity extends ModeSwitchActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ActionListener, NoteListener, DragListener, OnRangeChangedListener, OnPairSelectedListener, OnIndexSelectedListener, ZoomPositionListener, PlayTypeApplier, OnZoomChangeListener
{
    static final String TAG2 = NoteViewEditorActivity.class.getSimpleName();

    static final int[] BRUSH_SIZES =
    {
        3, 5, 8, 10, 12
    };

    private int pageSelectionIndex;
    private NotePage screenData;
    private com.garraro.sc002.export.ExportTask exportHelper;

    HandWriteView handWriteView;
    DismissablePopupWindow leftPanel;

    private DismissablePopupWindow pageEditorTemp;

    DismissablePopupWindow colorDialog;
    
    private ClipboardView noteOverlay;
    private ZoomPanelLayout zoomPanel;
    private PageZoomView pageZoomView;

    TextView titleView;
    private ImageView actionBarButton;
    MyEditText editText;
    MyEditText contentEditor;

    private BrushView brushView;
    private View bottomBar;
    private DragSortGridView gridView;
    ThumbnailGridAdapter pageAdapter;
    private Bitmap cachedBitmap;
    private Canvas cachedCanvas;
    NoteFile noteModel;
    private ArrayList pageList;
    NotePage currentNote;
    private ArrayList redoStack;

    private ImageTextView imageModeView;
    private ImageTextView bottomImageText;

    ImageView addImageButton;
    private ImageView ivToolbar;
    ImageView ivAttach;
    RecordView noteInfoView;

    private FrameLayout contentFrame;
    private RelativeLayout bottomBarLayout;

    EditorToolView toolView;
    EditLayout editLayout;
    RelativeLayout backgroundLayout;
    Bitmap backgroundBitmap2;

    private int viewportWidth;
    private int viewportHeight;

    com.garraro.sc002.action.ActionManager actionDispatcher;
    private ArrayList contactObjects;
    String notePath;
    private File pictureFile;

    String noteTags;
    ArrayList selectedTags = null;

    private int pendingAction = -1;
    private int pageMode = 3;
    private int templateIndex = -1;
    private int lastSelectedIndex = -1;
    private boolean isEditingPage = false;
    private boolean hasPendingSave = false;
    private boolean isReadOnly = false;

    int currentFrame = -1;
    int currentPageIndex = -1;
    int currentPage = 1;
    int pageCount = 0;

    private int insertPosition = -1;

    com.garraro.sc002.export.ExportMode exportFormat = com.garraro.sc002.export.ExportMode.EXP_PDF;
    private int animationIndex = -1;

    private boolean isPlayingAuto = false;

    boolean isLoaded = false;
    private boolean isFirstRun = true;
    boolean autoSave = true;
    boolean refreshPending = false;
    
    private boolean isMapVisible = false;

    boolean hasPendingChanges = false;
    private boolean isObjectMoving = false;
    boolean isNoteReady = false;

    Handler uiHandler = new NoteEventHandler(this);
    public boolean isModified = false;

    
    /**
     * Saves the handwriting layer into the current page, then runs any pending navigation, share
     * or export step. Returns false without saving the layer when the network flag is unset and
     * the page is already modified. Even then the pending action still runs.
     */
    final boolean saveScrawlPage() {
        if (!com.garraro.sc002.device.AppFlags.isNetworkChecked() && currentNote != null && currentNote.isModified()) {
            handlePendingAction();
            return false;
        }
        // An empty brush layer removes only the first NOTE_SCRAWL item. The loop stops right after
        // the removal, so the iterator is never advanced past a change to the items.
        if (editLayout.getBrushView().isEmpty()) {
            redoStack = currentNote.getItems();
            Iterator obj = redoStack.iterator();
            do {
                if (!obj.hasNext()) break;
                NoteItem object = (NoteItem)obj.next();
                if (object.getObjectType() != NoteObjectType.NOTE_SCRAWL) continue;
                currentNote.removeItem(object);
                break;
            } while (true);
        } else if (editLayout.getBrushView().isPending() || com.garraro.sc002.device.AppFlags.isOneImage()) {
            Object object = com.garraro.sc002.model.NoteFiles.createItem(noteModel, NoteObjectType.NOTE_SCRAWL);
            ((NoteItem)object).setImage(editLayout.getBrushView().getBitmap());
            currentNote.addItem((NoteItem)object);
        }
        // The page background is set after the scrawl items are updated. It is set on both the
        // empty and the non-empty path.
        currentNote.setBackground(editLayout.getScreenShot());
        showPage(currentPage);
        resetBrushState();
        com.garraro.sc002.device.AppFlags.setNetworkChecked(false);
        // The pending action runs after the page is saved, so a page switch or export sees the
        // saved state.
        handlePendingAction();
        return true;
    }

    /**
     * In one-image mode, note data and tags are saved first and SaveNoteTask then runs in the
     * background. Otherwise saveNote handles everything.
     */
    private void startSharing() {
        saveTitle();
        if (com.garraro.sc002.device.AppFlags.isOneImage()) {
            saveNoteData();
            saveTags();
            new SaveNoteTask(this).execute(new Void[0]);
        } else {
            saveNote();
        }
    }

    /**
     * Runs the action queued in pendingAction, where -1 means none. Codes: 0 next page, 1 previous
     * page, 2 add a page, 3 nothing, 4 jump to animationIndex, 5 share, 6 export, 7 next page with
     * the map flag set. Each case resets the code to -1 so it runs once. The grid is refreshed for
     * every code, including unknown ones.
     */
    private void handlePendingAction() {
        switch (pendingAction) {
            case 1: {
                pendingAction = -1;
                --currentPage;
                slidePage(false, false, false);
                gridView.setSelectedPage(currentPage);
                break;
            }
            case 0: {
                ++currentPage;
                pendingAction = -1;
                slidePage(true, false, false);
                gridView.setSelectedPage(currentPage);
                break;
            }
            case 6: {
                pendingAction = -1;
                exportHelper = new com.garraro.sc002.export.ExportTask(this, notePath, noteModel, exportFormat);
                exportHelper.execute(new Void[0]);
                break;
            }
            case 2: {
                pendingAction = -1;
                slidePage(true, true, false);
                break;
            }
            case 4: {
                // The slide direction follows the jump. A target before the current page slides
                // backward, and any other target slides forward.
                if (currentPage > animationIndex) {
                    currentPage = animationIndex;
                    slidePage(false, false, false);
                    gridView.setSelectedPage(currentPage);
                } else {
                    currentPage = animationIndex;
                    slidePage(true, false, false);
                    gridView.setSelectedPage(currentPage);
                }
                pendingAction = -1;
                break;
            }
            case 3: {
                pendingAction = -1;
                break;
            }
            case 5: {
                pendingAction = -1;
                // Page mode 3 shares a chosen set of pages, and other modes share only the current
                // page. Either way, a toast is shown when there is nothing to share.
                if (pageMode == 3) {
                    if (!startSharePageSelection()) {
                        com.garraro.sc002.device.ToastHelper.showToastResId(this, R.string.fih_notepad_share_empty_note);
                    }
                    break;
                }
                if (shareCurrentPage()) break;
                com.garraro.sc002.device.ToastHelper.showToastResId(this, R.string.fih_notepad_share_empty_note);
                break;
            }
            case 7: {
                pendingAction = -1;
                ++currentPage;
                isMapVisible = true;
                slidePage(true, false, false);
                gridView.setSelectedPage(currentPage);
            }
        }
        refreshPageGrid();
    }

    /**
     * Slides from the current page to currentPage. A snapshot of the old page is laid over the
     * content while the new page is loaded underneath. With forceSwitch a new page is added
     * instead of loading one.
     */
    private void slidePage(boolean forward, boolean forceSwitch, boolean forceLoad) {
        // Snapshot of the current page, shown on top while the new page slides in
        View contentView = findViewById(R.id.content_area);
        if (cachedBitmap == null) {
            // The snapshot bitmap is created once from the content size and reused on later calls.
            // It is cleared before each redraw.
            cachedBitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.RGB_565);
            cachedCanvas = new Canvas(cachedBitmap);
        } else {
            cachedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        contentView.draw(cachedCanvas);
        if (ivAttach == null) {
            ivAttach = new ImageView(this);
        }
        ivAttach.setImageBitmap(cachedBitmap);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ivAttach.setLayoutParams(params);
        // A view can have only one parent, so it is detached from backgroundLayout and from any
        // other parent before addView.
        backgroundLayout.removeView(ivAttach);
        if (ivAttach.getParent() != null) {
            ((ViewGroup)ivAttach.getParent()).removeView(ivAttach);
        }
        backgroundLayout.addView(ivAttach);
        prepareForPageChange();
        // The template page is used only once after isLoaded is set. Later additions fall back to
        // the default notebook assets.
        if (forceSwitch) {
            if (isLoaded) {
                isLoaded = false;
                addNewPage(TemplatePaths.getTemplatePath(templateIndex, lastSelectedIndex));
            } else {
                addNewPage("/assets/Notebook_8/");
            }
            // The tag flag is true unless currentPage is the last index.
            if (currentPage != pageCount - 1) {
                noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.PageAction.ADD_PAGE, true);
            } else {
                noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.PageAction.ADD_PAGE, false);
            }
        } else {
            // If the page fails to load, message 3 is sent and no slide animation starts.
            if (!loadPage(currentPage, forceLoad)) {
                uiHandler.sendEmptyMessage(3);
                return;
            }
            noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.PageAction.SWITCH_PAGE, null);
        }
        if (isMapVisible) {
            isMapVisible = false;
        }
        // Forward: the content moves from 1 to 0 while the snapshot moves from 0 to -1. Backward
        // mirrors this with -1 to 0 and 0 to 1. Both updaters are given the screen width.
        float fromX = 0.0f, toX = 1.0f, fromY = 0.0f, toY = 1.0f;
        if (forward) {
            fromY = 0.0f;
            toY = -1.0f;
            fromX = 1.0f;
            toX = 0.0f;
        } else {
            fromY = 0.0f;
            toY = 1.0f;
            fromX = -1.0f;
            toX = 0.0f;
        }
        float w = getResources().getDisplayMetrics().widthPixels;
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromX, toX);
        valueAnimator.addUpdateListener(new ViewTranslationUpdater(this, contentView, w));
        valueAnimator.addListener(new AnimationFlagListener(this));
        final ValueAnimator animator2 = ValueAnimator.ofFloat(fromY, toY);
        animator2.addUpdateListener(new PreviewSlideUpdater(this, w));
        animator2.addListener(new RemoveViewOnAnimationEnd(this));
        // Both animators share one 300 ms linear timing, so the two views move in step.
        final AnimatorSet slideSet = new AnimatorSet();
        slideSet.setInterpolator(new LinearInterpolator());
        slideSet.setDuration(300L);
        slideSet.playTogether(valueAnimator, animator2);
        slideSet.start();
    }

    /**
     * Clears edit state before another page is shown. The warning flag is enabled only while the
     * layout resets and the zoom view hides.
     */
    protected void prepareForPageChange() {
        com.garraro.sc002.device.AppFlags.setWarningEnabled(true);
        editLayout.resetState();
        if (pageZoomView != null && pageZoomView.getVisibility() == View.VISIBLE) {
            pageZoomView.setVisibility(View.GONE);
        }
        com.garraro.sc002.device.AppFlags.setWarningEnabled(false);
        // In state 2, if the eraser is on with nothing drawn, the eraser is turned off and state 2
        // is applied again.
        if (editLayout.getState() == 2 && brushView.getEraserEnable() && brushView.isEmpty()) {
            brushView.setEarser(false);
            editLayout.setState(2);
        }
        if (editLayout.getEditText() != null) {
            com.garraro.sc002.device.DimenUtils.hideSoftInput(this, editLayout.getEditText());
        }
        toolView.hideAllPopups();
    }

    /**
     * A note counts as empty when it has no content, no title, no file path and at most one page,
     * outside one-image mode. An empty note is not saved: a toast shows and message 4 is sent.
     */
    private void trySave() {
        dismissPopups();
        if (editLayout.isContentEmpty() && titleView.getText().length() <= 0 && noteInfoView.getFilePath() == null && pageCount <= 1 && !com.garraro.sc002.device.AppFlags.isOneImage()) {
            com.garraro.sc002.device.ToastHelper.showToastResId(this, R.string.fih_notepad_content_empty);
            uiHandler.sendEmptyMessage(4);
            return;
        }
        editLayout.setState(0);
        // startSharing runs whatever saveScrawlPage returns.
        saveScrawlPage();
        startSharing();
    }

    /**
     * Base title is the time as yyyyMMdd_HHmm. The template title is prefixed only when
     * templateIndex is a valid index into TITLE_RES_IDS.
     */
    private String buildNoteTitle() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm");
        String title = format.format(date);
        if (templateIndex >= 0 && templateIndex < TemplateNames.TITLE_RES_IDS.length) {
            title = String.valueOf(getString(TemplateNames.TITLE_RES_IDS[templateIndex])) + "_" + title;
        }
        return makeUniqueTitle(title);
    }

    /**
     * Appends the lowest free two-digit counter. For example, if base_01 and base_02 exist,
     * base_03 is returned. From 100 on the counter has three digits.
     */
    private String makeUniqueTitle(String base) {
        String title;
        String result = String.valueOf(base) + "_";
        ArrayList<String> exists = new ArrayList<String>();
        Cursor cursor = null;
        try {
            Intent intent = getIntent();
            // Without an intent or folder_id extra, folder 0 is searched.
            long folderId = intent != null ? intent.getLongExtra("folder_id", 0L) : 0L;
            // In LIKE, "_" matches any single character, so the query can return extra titles. The
            // exact contains check below filters them. If the query fails, the list stays empty
            // and _01 is used.
            String selection = "parent = " + folderId + " AND type = 0 AND title LIKE ?";
            cursor = getContentResolver().query(NoteUriContract.CONTENT_URI, null, selection, new String[]{result + "%"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    exists.add(cursor.getString(cursor.getColumnIndex("title")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        int counter = 1;
        do {
            String suffix = String.format("%02d", counter++);
            title = String.valueOf(result) + suffix;
            if (exists.isEmpty() || !exists.contains(title)) break;
        } while (true);
        return title;
    }

    /**
     * Inserts at the caret, or replaces the selected range. Without a caret, pos is the last index
     * of the text. Empty text gives -1, which is moved to 0.
     */
    public void insertText(MyEditText editText, CharSequence text) {
        isPlayingAuto = true;
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start != -1 && end != -1 || start <= end) {
            int pos;
            if (start == -1) {
                pos = editText.getEditableText().length() - 1;
            } else {
                pos = start;
            }
            if (pos == -1) {
                Log.e(TAG2, "BUG: invalid insert position, set to 0");
                pos = 0;
            }
            if (start == end) {
                if (text != null && text.length() > 0) {
                    editText.setHandWriteStatus(true);
                }
                editText.getEditableText().insert(pos, text);
            } else {
                editText.getEditableText().replace(start, end, text);
            }
            // The caret goes one position past pos. If setSelection fails, the error is logged and
            // the text change stays.
            pos++;
            try {
                editText.setSelection(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            insertPosition = start + 1;
        } else {
            Log.e(TAG2, "BUG: invalid selection position, ignore");
        }
    }

    /**
     * fromPage is 1-based and becomes 0-based here. Nothing happens outside preview mode, while
     * the image mode view is visible, or when the target is the current page.
     */
    public void checkMode(int fromPage) {
        if (!isPreviewMode() || imageModeView.getVisibility() == View.VISIBLE) return;
        if (fromPage < 0 || fromPage > pageCount) return;
        fromPage--;
        if (fromPage > currentPage) {
            slideToPage(true, fromPage);
        } else if (fromPage < currentPage) {
            slideToPage(false, fromPage);
        }
    }

    private static int getNavigationBarHeight(Context context) {
        // A bar height is returned only on API 21 or later, with a navigation bar, in portrait.
        // Orientation 1 is portrait and 2 is landscape.
        if (Build.VERSION.SDK_INT >= 21
                && com.garraro.sc002.device.NavigationBarUtil.hasNavigationBar2()
                && isPortrait(context)) {
            return com.garraro.sc002.device.NavigationBarUtil.getNavigationBarHeight(context);
        }
        return 0;
    }

    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == 1;
    }

    private void showPageMenu() {
        int height = bottomBarLayout.getHeight();
        // The popup sits above the bottom bar plus any navigation bar.
        height += getNavigationBarHeight(this);
        if (isPreviewMode()) {
            noteInfoView.setPreviewMode(true, currentPage + 1);
        } else {
            noteInfoView.setPreviewMode(false, currentPage + 1);
            addImageButton.clearAnimation();
            addImageButton.setImageResource(R.drawable.note_record);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. In landscape with a navigation bar, the
        // popup uses the full display width instead.
        int width = -1;
        if (com.garraro.sc002.device.NavigationBarUtil.hasNavigationBar2()) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == 2) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
        }
        // The popup and its dismiss listener are created once and reused.
        if (pageEditorTemp == null) {
            pageEditorTemp = new DismissablePopupWindow(noteInfoView, width, -2);
            pageEditorTemp.setOnDismissListener(new RecordBlinkOnDismissListener(this));
        }
        com.garraro.sc002.device.DimenUtils.hideSoftInput(this, editLayout.getEditText());
        pageEditorTemp.showAtLocation(addImageButton, Gravity.BOTTOM | Gravity.LEFT, 0, height);
        if (isObjectMoving) {
            noteInfoView.toggleRecording();
        }
    }

    private void dismissPopups() {
        if (noteInfoView != null) {
            noteInfoView.stopCurrent();
        }
        if (pageEditorTemp != null && pageEditorTemp.isShowing()) {
            pageEditorTemp.dismiss();
        }
        addImageButton.clearAnimation();
        clearMapState();
    }

    /**
     * isFirstRun is false only while the text is set programmatically, then restored. The queued
     * code 7 and message 7 continue loading after that.
     */
    public void loadNoteText() {
        pendingAction = 7;
        pageCount = noteModel.getPageCount();
        isLoaded = false;
        editLayout.setEditable(false);
        toolView.setEnabled(false);
        isFirstRun = false;
        editText.setText(currentNote.getText());
        isFirstRun = true;
        uiHandler.sendEmptyMessage(7);
    }

    public void onPageDeleted(int index) {
        pageCount = noteModel.getPageCount();
        // After a deletion the current page is clamped to the last remaining index.
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        updatePageControls();
        if (loadPage(currentPage, false)) {
            noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.PageAction.SWITCH_PAGE, null);
        }
    }

    @Override
    public void onPageSelected2(int index) {
        pageSelectionIndex = index;
        // Keeps the selected page for the move command in onPageMoved.
        screenData = (NotePage)pageList.get(index);
    }

    @Override
    public void onPageMoved(int oldPosition, int newPosition) {
        actionDispatcher.execute(
            com.garraro.sc002.action.ActionCommand.NOTE_DATA_MOVESCREEN,
            Integer.valueOf(oldPosition), Integer.valueOf(newPosition), screenData);
        refreshPageList();
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSwapped(int index) {
        if (pageSelectionIndex != index) {
            // Page tags are 1-based, and indices here are 0-based.
            noteInfoView.addTag(pageSelectionIndex + 1, com.garraro.shape.view.PageAction.SWAP_PAGE, Integer.valueOf(index + 1));
            if (index == currentPage) {
                currentPage = pageSelectionIndex;
            }
            slideToPage(true, index);
        }
    }

    public int getCurrentPageIndex()
    {
        return currentPage;
    }

    public NotePage getCurrentNote()
    {
        return currentNote;
    }

    public com.garraro.sc002.action.ActionManager getNoteDataHub()
    {
        return actionDispatcher;
    }

    @Override
    public void onZoomChanged(float mapScale, float dx, float dy) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pageZoomView.getLayoutParams();
        // The zoom preview is a third of the content size. Offsets are scaled by the same 1/3 and
        // divided by mapScale.
        params.width = editLayout.getContentWidth() / 3;
        params.height = editLayout.getContentHeight() / 3;
        pageZoomView.updateViewport(mapScale, dx / 3.0f / mapScale, dy / 3.0f / mapScale);
        pageZoomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionChanged(float dx, float dy) {
        editLayout.panBy(dx, dy);
    }

    public int getTopBarHeight()
    {
        if (contentFrame.getVisibility() == View.GONE) {
            return 0;
        }
        return findViewById(R.id.topbar).getHeight();
    }

    public EditLayout getEditLayout()
    {
        return editLayout;
    }

    public MyEditText getContentEditor()
    {
        return contentEditor;
    }

    public View getContentContainer()
    {
        return backgroundLayout;
    }

    public int getViewportWidth()
    {
        return viewportWidth;
    }

    public int getViewportHeight()
    {
        return viewportHeight;
    }

    private void removeEmptyPages() {
        pageCount = noteModel.getPageCount();
        // With no pages left, the note folder and its record are deleted and message 2 is sent.
        if (pageCount == 0) {
            deleteNoteRecord(notePath);
            uiHandler.sendEmptyMessage(2);
            return;
        }
        // Steps currentPage back until it is a valid index, never below 0.
        while (currentPage >= pageCount) {
            --currentPage;
            if (currentPage < 0) {
                currentPage = 0;
            }
        }
        prepareForPageChange();
        if (loadPage(currentPage, false)) {
            noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.PageAction.SWITCH_PAGE, null);
            updatePageControls();
            saveNote();
        } else {
            uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Files are deleted before the database row. Only the first row matching the path is removed,
     * and failures are only logged.
     */
    private void deleteNoteRecord(String path) {
        if (TextUtils.isEmpty(path)) return;
        File dir = new File(path);
        com.garraro.sc002.device.DimenUtils.deleteFile(dir, true);
        Cursor cursor = null;
        try {
            String selection = "note = ? AND type = 0";
            cursor = getContentResolver().query(NoteUriContract.CONTENT_URI, new String[]{"_id"}, selection, new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                final long id = cursor.getLong(cursor.getColumnIndex("_id"));
                getContentResolver().delete(ContentUris.withAppendedId(NoteUriContract.CONTENT_URI, id), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void moveCursorTo(MotionEvent event) {
        if (contentEditor != null){
        	int cursor = contentEditor.getOffsetAt(event.getX(), event.getY());
        	contentEditor.setSelection(cursor);
        }
    }

    private void refreshPageList() {
        // The page list is reloaded only if it was already built.
        if (pageList != null) {
            pageList = noteModel.getPages();
        }
    }

    /**
     * Returns true only when a thumbnail and its background were both set. Labels starting with
     * R.drawable. use a drawable resource as background, and other pages use their own rendered
     * bitmap.
     */
    final boolean loadGridThumbnail(int index) {
        boolean handled;
        handled = false;
        final View view = gridView.getItemView(index);
        if (view != null && index < pageAdapter.getItems().size()) {
            if (pageAdapter.getItems() != null && pageAdapter.getItems().get(index) != null) {
                final View thumbView = view.findViewById(R.id.grids_item);
                if (thumbView instanceof ImageView) {
                    Bitmap preview =  ((NotePage)pageAdapter.getItems().get(index)).renderPreview(true, 4);
                	if (preview != null) {
	                    String label = ((NotePage)pageAdapter.getItems().get(index)).getLabel();
	                    if (!TextUtils.isEmpty(label) && label.startsWith("R.drawable.")) {
	                        ((ImageView)thumbView).setBackgroundResource(NotesApplication.getInstance().getDrawableResId(label));
	                        ((ImageView)thumbView).setImageBitmap(preview);
	                        handled = true;
	                    } else {
		                    Bitmap background = ((NotePage)pageAdapter.getItems().get(index)).getBitmap(true, 4);
		                    if (background != null) {
		                        ((ImageView)thumbView).setBackground(new BitmapDrawable(background));
		                        ((ImageView)thumbView).setImageBitmap(preview);
		                        handled = true;
		                    }
	                    }
	                }
                }
            }
        }
        return handled;
    }

    private void refreshPageGrid() {
        refreshPageList();
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(currentPage);
        }
    }

    private boolean isFixedTemplate() {
        // Templates 0, 1, 3 and 4 count as fixed, and every other index does not.
        if (templateIndex == 0 || templateIndex == 3 || templateIndex == 4) {
            return true;
        } else if (templateIndex == 1) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        dismissPopups();
    }

    
    @Override
    public void closeActivity() {
        if (isEditing()) {
            // 0 and 8 are View.VISIBLE and View.GONE. While editing, closing leaves edit mode
            // instead of finishing the activity.
            if (bottomBar.getVisibility() == 0) {
                bottomBar.setVisibility(8);
            }
            hasPendingChanges = true;
            switchMode(getCurrentMode(), 0);
            refreshModeViews();
            finishEditing();
        } else {
            finish();
        }
    }

}
