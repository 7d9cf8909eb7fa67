package com.garraro.notes;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.analytics.AnalyticsTracker;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.CarrierInfo;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.OrientationLocker;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.model.PagePosition;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.tutorial.EditToolTutorial;
import com.garraro.shape.view.BackgroundEditView;
import com.garraro.shape.view.BrushView;
import com.garraro.shape.view.ClipboardView;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.DragSortGridView;
import com.garraro.shape.view.EditLayout;
import com.garraro.shape.view.EditorToolView;
import com.garraro.shape.view.ImageTextView;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.garraro.shape.view.OnPairSelectedListener;
import com.garraro.shape.view.OnRangeChangedListener;
import com.garraro.shape.view.OnZoomChangeListener;
import com.garraro.shape.view.PageAction;
import com.garraro.shape.view.PlayTypeApplier;
import com.garraro.shape.view.RecordView;
import com.garraro.shape.view.ViewModeTopView;
import com.garraro.shape.view.ZoomPanelLayout;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.component.ContactBox;
import com.garraro.sc002.view.component.DateTimeBox2;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.sc002.view.component.TextBoxView;
import com.garraro.sc002.view.text.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteViewEditorActivity extends ModeSwitchActivity implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        PopupMenu.OnMenuItemClickListener, ActionListener, NoteListener, DragListener, TextWatcher, OnRangeChangedListener, OnPairSelectedListener, OnIndexSelectedListener, ZoomPositionListener, PlayTypeApplier, OnZoomChangeListener {

    static final int[] BRUSH_SIZES = new int[]{3, 5, 8, 10, 12};
    static final String TAG2 = NoteViewEditorActivity.class
            .getSimpleName();
    static int activeCount;
    private int pendingAction = -1;
    DismissablePopupWindow leftPanel;
    DismissablePopupWindow colorDialog;
    RelativeLayout bottomBar;
    private boolean isEditingPage = false;
    private int pageMode = 3;
    private DragSortGridView m_sbPage;
    private ProgressDialog m_progressDlg;
    ThumbnailGridAdapter pageAdapter;
    private ViewModeTopView viewModeTopView;
    private boolean hasPendingSave = false;
    private boolean isReadOnly = false;
    /**
     * Zero-based index into the note's pages, as used by getPage.
     */
    int currentPageIndex = 1;
    int pageCount = 0;
    private int insertPosition = -1;
    NoteFile noteModel;
    NotePage currentNote;
    private PagePosition noteEditorState;
    private ImageTextView playButton;
    private ImageTextView imageModeView;
    private ImageTextView bottomImageText;
    private ImageView addButton;
    ImageView addImageButton;
    RecordView audioRecorder;
    EditorToolView toolView;
    MyEditText editText;
    MyEditText contentEditor;
    EditLayout editLayout;
    ObjectLayout objectLayout;
    private View pagePanel;
    private DismissablePopupWindow pageEditorTemp;
    private SaveInsertImageTask imageTask;
    String noteDirectory;
    String notePath;
    TextView titleView;
    private ZoomPanelLayout zoomPanel;
    private ClipboardView noteOverlay;
    ArrayList attachments = null;
    private EditToolTutorial fileStore;
    String pendingName;
    Bitmap backgroundBitmap2;
    ActionManager actionDispatcher;
    private BrushView brushView;
    private ArrayList contactObjects;
    private int playbackTick = 0;
    private long noteId = 0L;
    private boolean isPlayingAuto = false;
    boolean isViewMode = false;
    boolean isInitialized = false;
    private boolean isPaused = false;
    boolean m_isIgnoreSaveAction = true;
    private boolean isMapVisible = false;
    // indexes of pages whose cached content has to be rebuilt
    private List objectList = new ArrayList<>();
    boolean isNoteReady = false;
    private String[] animationNames = new String[]{"animation_fade_in", "animation_rotate", "animation_from_left",
            "animation_from_right", "animation_from_top", "animation_from_bottom"};
    /**
     * Event ids in the same order as animationNames; both are indexed by play type.
     */
    private int[] playTypeIds = new int[]{417, 418, 419, 4110, 4111, 4112};
    private boolean isAutoPlayEnabled = false;
    private String noteUriString = null;
    OrientationLocker cancelHandler = null;
    boolean isFirstOpen = false;
    private boolean isPaused2 = false;
    private boolean handledByParent = false;
    Handler uiHandler = new EditorHandler(this);
    public boolean finishRequested = false;

    /**
     * obj is the incoming view and obj2 the outgoing one. The type indexes the order of
     * animationNames: 0 fade, 1 rotate, 2 from left, 3 from right, 4 from top, 5 from bottom. The
     * incoming view starts halfway through the outgoing one (300 of 600 ms, 400 of 800 ms).
     */
    private void playTransition(Object obj, Object obj2, int i) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeIn = null;
        switch (i) {
            case 0:
                fadeIn = ObjectAnimator.ofFloat(obj2, "alpha", new float[]{1.0f, 0.0f});
                fadeIn.setDuration(600);
                ObjectAnimator fadeOut2 = ObjectAnimator.ofFloat(obj, "alpha", new float[]{0.0f, 1.0f});
                fadeOut2.setStartDelay(300);
                fadeOut2.setDuration(600);
                animatorSet.playTogether(new Animator[]{fadeIn, fadeOut2});
                break;
            case 1:
                fadeIn = ObjectAnimator.ofFloat(obj2, "rotation", new float[]{0.0f, 320.0f});
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setDuration(800);
                ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(obj2, "scaleX", new float[]{1.0f, 0.0f});
                scaleXOut.setDuration(800);
                ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(obj2, "scaleY", new float[]{1.0f, 0.0f});
                scaleYOut.setDuration(800);
                ObjectAnimator fadeOut3 = ObjectAnimator.ofFloat(obj2, "alpha", new float[]{1.0f, 0.0f});
                fadeOut3.setDuration(800);
                ObjectAnimator rotateIn = ObjectAnimator.ofFloat(obj, "rotation", new float[]{320.0f, 0.0f});
                rotateIn.setInterpolator(new DecelerateInterpolator());
                rotateIn.setStartDelay(400);
                rotateIn.setDuration(800);
                ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(obj, "scaleX", new float[]{0.0f, 1.0f});
                scaleXIn.setStartDelay(400);
                scaleXIn.setDuration(800);
                ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(obj, "scaleY", new float[]{0.0f, 1.0f});
                scaleYIn.setStartDelay(400);
                scaleYIn.setDuration(800);
                ObjectAnimator fadeIn2 = ObjectAnimator.ofFloat(obj, "alpha", new float[]{0.0f, 1.0f});
                fadeIn2.setStartDelay(400);
                fadeIn2.setDuration(800);
                animatorSet.playTogether(new Animator[]{fadeIn, scaleXOut, scaleYOut, fadeOut3, rotateIn, scaleXIn, scaleYIn, fadeIn2});
                break;
            case 2:
                fadeIn = ObjectAnimator.ofFloat(obj2, "alpha", new float[]{1.0f, 0.0f});
                fadeIn.setDuration(600);
                // The outgoing view leaves to the right by one layout width while the incoming one
                // enters from minus that width.
                ObjectAnimator slideOutX = ObjectAnimator.ofFloat(obj2, "x", new float[]{0.0f, (float) this.editLayout.getWidth()});
                slideOutX.setDuration(600);
                ObjectAnimator slideInAlpha = ObjectAnimator.ofFloat(obj, "alpha", new float[]{0.0f, 1.0f});
                slideInAlpha.setStartDelay(300);
                slideInAlpha.setDuration(600);
                ObjectAnimator slideInX = ObjectAnimator.ofFloat(obj, "x", new float[]{0.0f - ((float) this.editLayout.getWidth()), 0.0f});
                slideInX.setStartDelay(300);
                slideInX.setDuration(600);
                animatorSet.playTogether(new Animator[]{fadeIn, slideOutX, slideInAlpha, slideInX});
                break;
            case 3:
                fadeIn = ObjectAnimator.ofFloat(obj2, "alpha", new float[]{1.0f, 0.0f});
                fadeIn.setDuration(600);
                ObjectAnimator slideOutNegX = ObjectAnimator.ofFloat(obj2, "x", new float[]{0.0f, (float) (0 - this.editLayout.getWidth())});
                slideOutNegX.setDuration(600);
                ObjectAnimator slideInAlpha2 = ObjectAnimator.ofFloat(obj, "alpha", new float[]{0.0f, 1.0f});
                slideInAlpha2.setStartDelay(300);
                slideInAlpha2.setDuration(600);
                ObjectAnimator slideInPosX = ObjectAnimator.ofFloat(obj, "x", new float[]{(float) this.editLayout.getWidth(), 0.0f});
                slideInPosX.setStartDelay(300);
                slideInPosX.setDuration(600);
                animatorSet.playTogether(new Animator[]{fadeIn, slideOutNegX, slideInAlpha2, slideInPosX});
                break;
            case 4:
                fadeIn = ObjectAnimator.ofFloat(obj2, "alpha", new float[]{1.0f, 0.0f});
                fadeIn.setDuration(600);
                // The outgoing view drops down by one layout height while the incoming one enters
                // from above.
                ObjectAnimator slideOutY = ObjectAnimator.ofFloat(obj2, "y", new float[]{0.0f, (float) this.editLayout.getHeight()});
                slideOutY.setDuration(600);
                ObjectAnimator slideInAlpha3 = ObjectAnimator.ofFloat(obj, "alpha", new float[]{0.0f, 1.0f});
                slideInAlpha3.setStartDelay(300);
                slideInAlpha3.setDuration(600);
                ObjectAnimator slideInY = ObjectAnimator.ofFloat(obj, "y", new float[]{0.0f - ((float) this.editLayout.getHeight()), 0.0f});
                slideInY.setStartDelay(300);
                slideInY.setDuration(600);
                animatorSet.playTogether(new Animator[]{fadeIn, slideOutY, slideInAlpha3, slideInY});
                break;
            case 5:
                fadeIn = ObjectAnimator.ofFloat(obj2, "alpha", new float[]{1.0f, 0.0f});
                fadeIn.setDuration(600);
                ObjectAnimator slideOutNegY = ObjectAnimator.ofFloat(obj2, "y", new float[]{0.0f, (float) (0 - this.editLayout.getHeight())});
                slideOutNegY.setDuration(600);
                ObjectAnimator slideInAlpha4 = ObjectAnimator.ofFloat(obj, "alpha", new float[]{0.0f, 1.0f});
                slideInAlpha4.setStartDelay(300);
                slideInAlpha4.setDuration(600);
                ObjectAnimator slideInPosY = ObjectAnimator.ofFloat(obj, "y", new float[]{(float) this.editLayout.getHeight(), 0.0f});
                slideInPosY.setStartDelay(300);
                slideInPosY.setDuration(600);
                animatorSet.playTogether(new Animator[]{fadeIn, slideOutNegY, slideInAlpha4, slideInPosY});
                break;
        }
        // The reset listener sits on the outgoing alpha animator. For a type outside 0..5 nothing
        // is created, and neither the listener is added nor the set started.
        if (fadeIn != null) {
            fadeIn.addListener(new ResetViewAnimationListener(this));
        }
        if (animatorSet.getChildAnimations().size() > 0) {
            animatorSet.start();
        }
    }

    private void applyBackground(ImageView imageView) {
        // The old background is cleared first. If neither source below applies, the view stays
        // visible with no background.
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackground(null);
        if (this.isNoteReady) {
            imageView.setBackgroundResource(NotesApplication.getInstance().getDrawableResId(this.pendingName));
        } else if (this.backgroundBitmap2 != null && !this.backgroundBitmap2.isRecycled()) {
            imageView.setBackground(new BitmapDrawable(this.backgroundBitmap2));
        }
    }

    /**
     * Called after a page is removed. With no pages left, the note record is deleted and message 2
     * is posted instead of showing a page.
     */
    private void loadNextPage() {
        this.pageCount = this.noteModel.getPageCount();
        if (this.pageCount == 0) {
            deleteNoteRecord(this.notePath);
            this.uiHandler.sendEmptyMessage(2);
            return;
        }
        // The index ran past the last page, so it wraps to the first page.
        if (this.pageCount < this.currentPageIndex + 1) {
            this.currentPageIndex = 0;
            this.m_sbPage.selectPage(this.currentPageIndex);
        }
        prepareForPageChange3();
        if (tryShowPage(this.currentPageIndex, false)) {
            this.m_sbPage.selectPage(this.currentPageIndex + 1);
            updatePageControls();
            return;
        }
        // The page could not be shown; message 3 is posted instead.
        this.uiHandler.sendEmptyMessage(3);
    }

    private void restartTutorial() {
        // The tutorial is rebuilt only if it is already showing, so it lays out for the new
        // configuration.
        if (this.fileStore != null && this.fileStore.isShowing()) {
            this.fileStore.dismiss();
            this.fileStore = new EditToolTutorial(this);
            this.fileStore.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The orientation stays locked while the views are rebuilt. Only the edit-mode branch at
        // the end unlocks it.
        this.cancelHandler.lock();
        restartTutorial();
        dismissMenuPopup();
        dismissInsertPopup();
        this.isAutoPlayEnabled = false;
        if (this.isPaused2) {
            this.handledByParent = true;
        } else {
            this.handledByParent = false;
        }
        applyLayoutMode(getLayoutMode(), 0);
        resetEditor();
        this.toolView.hidePopups();
        this.toolView.setVisibility(View.INVISIBLE);
        if (this.viewModeTopView != null) {
            this.viewModeTopView.dismissPopup();
        }
        // Popups are dismissed and dropped so they are built again for the new configuration
        // rather than reshown with the old layout.
        if (this.leftPanel != null && this.leftPanel.isShowing()) {
            this.leftPanel.dismiss();
            this.leftPanel = null;
        }
        if (this.colorDialog != null && this.colorDialog.isShowing()) {
            this.colorDialog.dismiss();
            this.colorDialog = null;
        }
        if (this.pageEditorTemp != null) {
            if (this.pageEditorTemp.isShowing()) {
                this.pageEditorTemp.dismiss();
            }
            this.pageEditorTemp = null;
        }
        List objList = this.objectLayout.getObjList();
        for (int i = 0; i < objList.size(); i++) {
            NoteObjectView objectView = (NoteObjectView) objList.get(i);
            if (objectView instanceof ContactBox) {
                ((ContactBox) objectView).hidePopup();
            }
            if (objectView instanceof DateTimeBox2) {
                ((DateTimeBox2) objectView).hidePopup();
            }
            if (objectView instanceof TextBoxView) {
                ((TextBoxView) objectView).exitEditMode();
            }
        }
        // Drops the managed dialogs so that any later showDialog call builds them again for the
        // new configuration.
        removeDialog(1);
        removeDialog(2);
        removeDialog(3);
        removeDialog(4);
        removeDialog(5);
        removeDialog(6);
        removeDialog(7);
        removeDialog(8);
        removeDialog(11);
        removeDialog(12);
        removeDialog(13);
        removeDialog(10);
        removeDialog(9);
        this.audioRecorder.refreshLayout();
        this.toolView.refreshLayout();
        this.titleView.setHint(R.string.fih_notepad_title_hint);
        invalidateOptionsMenu();
        if (this.currentNote != null && this.editText != null) {
            this.editText.setHint(this.currentNote.getTag());
        }
        this.objectLayout.refreshTextContents();
        this.objectLayout.requestLayout();
        updateTitleBar();
        String filePath = this.audioRecorder.getFilePath();
        File file;
        if (filePath != null && !filePath.isEmpty()) {
            file = new File(filePath);
        } else {
            file = null;
        }
        // The play icon is shown only when a recording file exists on disk; an empty or null path
        // hides the button.
        if (file != null && file.isFile() && file.exists()) {
            this.addImageButton.setVisibility(View.VISIBLE);
            this.addImageButton.setImageResource(R.drawable.note_play);
        } else {
            this.addImageButton.setVisibility(View.INVISIBLE);
        }
        if (this.bottomImageText != null) {
            this.bottomImageText.setText(this.playTypeLabelIds[ViewModeTopView.getPlayType()]);
        }
        if (this.playButton != null) {
            this.playButton.setText(R.string.topbar_viewmode_play);
        }
        if (this.imageModeView != null) {
            this.imageModeView.setText(R.string.topbar_viewmode_stop);
        }
        if (this.pagePanel.getVisibility() == View.VISIBLE) {
            refreshPagePanel();
        }
        // Set before the mode switch below so that enterEditMode or enterViewMode can see it is a
        // fresh layout.
        this.isFirstOpen = true;
        if (!AppFlags.isViewMode()) {
            this.cancelHandler.unlock();
            enterEditMode();
        } else {
            stopPlayback();
            this.isViewMode = true;
            enterViewMode();
        }
    }

    private void deleteCurrentPage() {
        // The recorder takes a one-based page number, while the remove command and getPage take
        // the zero-based index.
        this.audioRecorder.recordPageAction(this.currentPageIndex + 1, PageAction.DELETE_PAGE, null);
        this.actionDispatcher.execute(ActionCommand.NOTE_DATA_REMOVESCREEN, Integer.valueOf(this.currentPageIndex), this.noteModel.getPage(this.currentPageIndex));
        // Removing the last page also removes the note's tag links.
        if (this.noteModel.getPageCount() == 0) {
            deleteNoteTags(this.noteId);
        }
        refreshPageList();
        this.addButton.setEnabled(true);
    }

    private void deleteNoteTags(long id) {
        Uri uri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag_and_note");
        String selection = "note_id=" + id;
        getContentResolver().delete(uri, selection, null);
    }

    /**
     * The type indexes the parallel arrays animationNames, playTypeIds and the icon and label
     * arrays, so it must be within 0..5. activeCount is static and shared by every instance.
     */
    @Override
    public void applyPlayType(int type) {
        activeCount = type;
        this.viewModeTopView.setPlayType(type);
        // API 21 and later use a separate icon set.
        if (Build.VERSION.SDK_INT >= 21) {
            this.bottomImageText.setImageResource(this.playTypeIcons[type]);
        } else {
            this.bottomImageText.setImageResource(this.playTypeIconsLegacy[type]);
        }
        this.bottomImageText.setText(this.playTypeLabelIds[type]);
        AnalyticsTracker.trackEvent(this, this.animationNames[type], this.animationNames[type], 1);
        AnalyticsTracker.trackEventById(this, 437, this.playTypeIds[type], this.animationNames[type]);
    }

    public void setFirstRun(boolean z) {
        this.isFirstRun = z;
    }

    private boolean isFirstRun = true;

    public void restoreEditorText(boolean pFlag) {
        int selStart = this.editText.getSelectionStart();
        int selEnd = this.editText.getSelectionEnd();
        this.actionDispatcher.execute(ActionCommand.NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR, this.currentNote, (SpannableStringBuilder) this.editText.getText(), Integer.valueOf(this.playbackTick), Integer.valueOf(this.editText.getSelectionStart()), Integer.valueOf(this.currentPageIndex), this.noteUriString);
        if (pFlag) {
            this.isFirstRun = false;
            this.editText.setText(this.currentNote.getText());
            // The caret is restored only for a collapsed, valid selection; -1 means there is no
            // selection.
            if (selStart == selEnd && selStart != -1 && selEnd != -1) {
                this.editText.setSelection(selStart);
            }
            this.isFirstRun = true;
        }
    }

    public void pickContacts(int contactType) {
        String dateString = "";
        switch (contactType) {
            case 0:
                try {
                    // Tries three pickers in turn, each with its own request code (2000, 2001,
                    // 2002). A toast appears only when none of them can be found.
                    Intent contactPickIntent = new Intent("android.intent.action.contacts.list.PICKMULTIPHONES");
                    contactPickIntent.addCategory("android.intent.category.DEFAULT");
                    contactPickIntent.setType("vnd.android.cursor.item/phone_v2");
                    startActivityForResult(contactPickIntent, 2000);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    try {
                        startActivityForResult(new Intent("android.intent.action.MULTI_PICKER_PHONE"), 2001);
                    } catch (ActivityNotFoundException e2) {
                        try {
                            Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                            intent2.setType("vnd.android.cursor.item/phone_v2");
                            startActivityForResult(intent2, 2002);
                        } catch (ActivityNotFoundException e3) {
                            ToastHelper.showToastResId(this, R.string.fih_notepad_ap_not_available);
                            e3.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
                dateString = DimenUtils.getCurrentDate(this);
                break;
            case 2:
                dateString = DimenUtils.getCurrentTime(this);
                break;
        }
        // Types 1 and 2 insert the date or time at a collapsed caret. An unknown type inserts the
        // empty string, so the text does not change.
        if (contactType != 0) {
            int selStart = this.editText.getSelectionStart();
            int selEnd = this.editText.getSelectionEnd();
            if (selStart == selEnd && selStart != -1 && selEnd != -1) {
                this.editText.getText().insert(selStart, dateString);
            }
        }
    }

    public void setSymbolText(int pFlags, int pImgSpanIndex, boolean addListener) {
        int selectionStart = this.editText.getSelectionStart();
        int selectionEnd = this.editText.getSelectionEnd();
        this.actionDispatcher.execute(ActionCommand.SET_TEXT_SYMBLE, this.currentNote, Integer.valueOf(pFlags), Integer.valueOf(pImgSpanIndex), Boolean.valueOf(addListener), this.noteUriString);
        this.isFirstRun = false;
        this.editText.setText(this.currentNote.getText());
        if (selectionStart == selectionEnd && selectionStart != -1 && selectionEnd != -1) {
            // The symbol command can shorten the text, so the old caret is clamped to the last
            // valid position before it is set.
            if (selectionStart > this.editText.getLastSelectionPos()) {
                selectionStart = this.editText.getLastSelectionPos();
            }
            this.editText.setSelection(selectionStart);
        }
        this.isFirstRun = true;
    }

    @Override
    public void afterTextChanged(Editable pEdit) {
        // isFirstRun is false while the code itself calls setText or setSelection. Those changes
        // then skip this listener, so it cannot re-enter. Every place that clears the flag must
        // set it back to true.
        if (this.isFirstRun) {
            int restLength;
            int currPage;
            if (CarrierInfo.getNetworkCode(this) > 0) {
                // Characters from the caret position saved in beforeTextChanged to the end of the
                // edited buffer.
                restLength = pEdit.length() - this.playbackTick;
                // Remaining budget: the value from getNetworkCode minus getCurrentPage(). At zero
                // or below, the edit is reverted to the stored page text in the else branch.
                currPage = CarrierInfo.getNetworkCode(this) - this.noteModel.getCurrentPage();
                if (currPage > 0) {
                    restLength = currPage - restLength;
                    if (restLength < 0) {
                        // Cleared so that the delete and setText below do not trigger this
                        // listener again.
                        this.isFirstRun = false;
                        // Trims the overflow from the end of the buffer. With a limit of 100 and
                        // getCurrentPage() at 90 the budget is 10; a buffer of 20 with the caret
                        // at 5 before the edit gives restLength 15, so 10 - 15 = -5 and the last 5
                        // characters are deleted.
                        pEdit.delete(restLength + pEdit.length(), pEdit.length());
                        SpannableStringBuilder currentPageText = this.currentNote.getText();
                        this.editText.setText(currentPageText + pEdit.toString());
                        this.editText.setSelection(currentPageText.length() + pEdit.length());
                        this.isFirstRun = true;
                        ToastHelper.showToastResId(getApplicationContext(), R.string.fih_notepad_max_title_length);
                    }
                } else {
                    this.isFirstRun = false;
                    SpannableStringBuilder currentPageText = this.currentNote.getText();
                    this.editText.setText(currentPageText);
                    this.editText.setSelection(currentPageText.length());
                    this.isFirstRun = true;
                    ToastHelper.showToastResId(getApplicationContext(), R.string.fih_notepad_max_title_length);
                }
            }
            // isPaused is true when the last change removed more characters than it added.
            // Check-box spans are only updated for insertions and replacements.
            if (!this.isPaused) {
                updateCheckBoxSpan(pEdit);
            }
            if (this.currentNote != null && this.noteModel.getPages().contains(this.currentNote)) {
                restLength = this.editText.getSelectionStart();
                // One-shot override: after an automatic insert, the tracked cursor is
                // insertPosition instead of the live selection, unless insertPosition is -1.
                if (this.isPlayingAuto) {
                    this.isPlayingAuto = false;
                    if (this.insertPosition != -1) {
                        restLength = this.insertPosition;
                    }
                }
                this.noteEditorState = (PagePosition) this.actionDispatcher.execute(ActionCommand.NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR, this.currentNote, (SpannableStringBuilder) pEdit, Integer.valueOf(this.playbackTick), Integer.valueOf(restLength), Integer.valueOf(this.currentPageIndex), this.noteUriString);
            }
            if (this.noteEditorState != null) {
                NotePage targetPage = this.noteEditorState.page;
                currPage = this.noteModel.getPages().indexOf(targetPage);
                if (currPage != this.currentPageIndex) {
                    int gap = currPage - this.currentPageIndex;
                    // Advances one page per call. When the tracked page comes before the current
                    // one the gap is negative, so the loop does nothing and no backward move
                    // happens here.
                    for (int i = 0; i < gap; i++) {
                        loadNoteText();
                    }
                } else if (currPage == this.currentPageIndex) {
                    if (!this.isPaused && this.currentNote.isSelected()) {
                        this.isFirstRun = false;
                        currPage = this.currentNote.getText().length();
                        // The tracked index can lie past the end of the page text after trimming,
                        // so it is clamped to the text length before it is applied.
                        if (this.noteEditorState.index > currPage) {
                            this.editText.setSelection(currPage);
                        } else {
                            this.editText.setSelection(this.noteEditorState.index);
                        }
                        this.isFirstRun = true;
                    }
                    // One-shot caret restore, armed by onPageSelected when a page is removed.
                    if (this.hasPendingSave) {
                        this.hasPendingSave = false;
                        currPage = this.editText.getEditableText().length();
                        if (this.noteEditorState.index > currPage) {
                            this.editText.setSelection(currPage);
                        } else {
                            this.editText.setSelection(this.noteEditorState.index);
                        }
                    }
                }
                if (this.isPaused && this.currentNote != null && this.currentNote.isSelected()) {
                    this.isFirstRun = false;
                    currPage = this.currentNote.getText().length();
                    if (this.noteEditorState.index > currPage) {
                        this.editText.setSelection(currPage);
                    } else {
                        this.editText.setSelection(this.noteEditorState.index);
                    }
                    this.isFirstRun = true;
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence pCs, int pStart, int pCount, int pAfter) {
        // The caret before each change is what afterTextChanged uses as the start of the new text
        // and passes on as playbackTick.
        this.playbackTick = this.editText.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence pCs, int pStart, int pBefore, int pCount) {
        if (this.isFirstRun) {
            if (pBefore - pCount > 0) {
                this.isPaused = true;
            } else {
                this.isPaused = false;
            }
        }
    }

    @Override
    public void onPageSelected(int i) {
        // A value above zero only refreshes the page count. Zero or below is handled as removal of
        // the current page.
        this.isEditingPage = true;
        if (i > 0) {
            pageCount = noteModel.getPageCount();
            updatePageControls();
            return;
        }
        this.isReadOnly = true;
        this.hasPendingSave = true;
        onPageDeleted(this.currentPageIndex);
    }

    @Override
    public void onResize(int startIndex, int endIndex) {
        queuePageRange(startIndex, endIndex);
    }

    private void queuePageRange(int startIndex, int endIndex) {
        // Pages before the current one are never queued; the start is raised to currentPageIndex.
        // If start is greater than end, nothing is added.
        if (startIndex <= this.currentPageIndex) {
            startIndex = this.currentPageIndex;
        }
        while (startIndex <= endIndex) {
            // Keeps each page index at most once in the queue.
            if (!this.objectList.contains(startIndex)) {
                this.objectList.add(Integer.valueOf(startIndex));
            }
            startIndex++;
        }
    }

    private void dequeuePage(int startIndex) {
        if (!this.objectList.isEmpty() && this.objectList.contains(startIndex)) {
            // Removes by value. remove(int) would remove by list position instead and take out the
            // wrong entry.
            this.objectList.remove(Integer.valueOf(startIndex));
        }
    }

    private void applyQueuedPages() {
        if (!this.objectList.isEmpty() && this.noteModel != null) {
            for (Integer i : (List<Integer>) this.objectList) {
                // Skips indexes that are no longer valid because pages were deleted after they
                // were queued.
                if (i.intValue() < this.noteModel.getPageCount()) {
                    this.noteModel.getPage(i.intValue()).clear();
                    BackgroundEditView.getInstance().requestPage(this.noteModel, i.intValue());
                }
            }
            // The queue is emptied only after a pass with a non-null model; while noteModel is
            // null the entries stay queued.
            this.objectList.clear();
        }
    }

    private void mergeWithPreviousPage() {
        // Runs only with the caret at offset 0 on an empty page. It moves back one page and puts
        // the caret at the end of that page's text.
        if (this.editText.getSelectionStart() == 0 && this.currentNote.isEmpty()) {
            this.isMapVisible = true;
            this.currentPageIndex--;
            slidePage(false, false, true);
            this.editText.setSelection(this.editText.getText().length());
        }
    }

    private void navigateTo(int pageIndex) {
        if (pageIndex == this.currentPageIndex) {
            return;
        }
        // Going to a higher index scrolls forward, a lower one backward; the current index does
        // nothing.
        scrollToPage(pageIndex > this.currentPageIndex, pageIndex);
    }

}
