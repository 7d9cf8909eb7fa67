package com.garraro.notes;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.analytics.AnalyticsTracker;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.device.PrivacyWarningDialog;
import com.garraro.sc002.tutorial.TutorialType;
import com.garraro.sc002.tutorial.note.MultiTypeTutorial;
import com.garraro.shape.view.BrushView;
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
import com.garraro.shape.view.ViewModeTopView;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.shape.view.ClipboardView;
import com.garraro.sc002.view.text.MyEditText;

import java.io.File;
import java.util.ArrayList;

/**
 * Views and edits a note page by page. The many listener interfaces let its views, the action
 * manager and the note model call back into it.
 */
public class NoteViewEditorActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		PopupMenu.OnMenuItemClickListener, ActionListener, NoteListener,
		DragListener, OnRangeChangedListener, OnPairSelectedListener,
		OnIndexSelectedListener, ZoomPositionListener, PlayTypeApplier,
		OnZoomChangeListener {
	static final String TAG2 = NoteViewEditorActivity.class.getSimpleName();

	/**
	 * These static fields are shared by every instance of this activity. editSizes holds the
	 * portrait and landscape edit sizes, read in resizeViews.
	 */
	private static int[] screenSize = new int[2];
	private static int displayCounter = 0;
	private static int[] editSizes = new int[4];
	/**
	 * At 1.0 the landscape ratio follows the screen's aspect ratio, and any other value is used as
	 * the ratio directly.
	 */
	private static float defaultScale = 1.0F;
	HandWriteView handWriteView;
	com.garraro.shape.view.DismissablePopupWindow leftPanel;
	private com.garraro.shape.view.DismissablePopupWindow colorDialog;
	com.garraro.shape.view.DismissablePopupWindow pageEditorTemp;
	private ClipboardView noteOverlay;
	private PageZoomView pageZoomView;

	TextView titleView;

	MyEditText editText;
	ObjectLayout objectLayout;
	private BrushView brushView;
	private DragSortGridView gridView;

	private ProgressDialog progressDialog;
	ThumbnailGridAdapter pageAdapter;
	private Bitmap cachedBitmap;
	private Canvas cachedCanvas;
	private ViewModeTopView viewModeTopView;
	com.garraro.sc002.model.NoteFile noteModel;
	private ArrayList pageList;
	com.garraro.sc002.model.NotePage currentNote;
	private int editMode;
	private ImageTextView playButton;
	private ImageTextView imageModeView;
	private ImageTextView bottomImageText;
	private ImageView exportIcon;
	private ImageView nextButton;
	private ImageView addButton;
	ImageView addImageButton;
	private ImageView addTagButton;
	private TextView tagCountView;
	private TextView bookNameView;
	com.garraro.shape.view.RecordView noteInfoView;
	private TextSwitcher pageIndicator;
	EditorToolView toolView;
	EditLayout editLayout;
	RelativeLayout backgroundLayout;
	com.garraro.sc002.model.NoteImage noteActionFactory;
	ImageView overlayImageViewA;
	ImageView cameraIcon;
	ImageView overlayImageViewB;
	private boolean hasAttachment;
	private int pageSelectionIndex;
	private int leftOffset;
	com.garraro.sc002.action.ActionManager actionDispatcher;
	String bookName;
	String notePath;
	private File cropFile;
	String noteDirectory;
	String noteName;
	ArrayList attachments = null;
	private int templateIndex = -1;
	private int lastSelectedIndex = -1;
	private boolean isEditingPage = false;
	/**
	 * Default page width and height in pixels. They are passed to new notes and used for the text
	 * margins in layoutEditText.
	 */
	int[] pageSize = { 1080, 1311 };
	/**
	 * Starts at 1 because loadPreviousPage and the non-first-open path both decrement it before
	 * loading.
	 */
	int currentPage = 1;
	int pageCount = 0;
	private long noteId = 0L;
	private boolean isLocked = false;
	boolean isLoaded = false;
	private boolean isPaused = false;
	private boolean isFirstRun = true;
	private boolean isNewNote = false;

	boolean autoSave = true;
	boolean needsSave = false;
	private boolean isPageMoving = false;
	private boolean isObjectMoving = false;
	private boolean isAutoPlayEnabled = false;
	private Uri fileUri = null;
	private boolean isPortrait = true;

	com.garraro.sc002.device.OrientationLocker cancelHandler = null;
	boolean isFirstOpen = false;
	Uri exportUri = null;

	private boolean isPaused2 = false;
	private boolean isPageReady = false;
	private Runnable autoPlayRunnable = new KeyboardHideRunnable(
			this);

	Handler uiHandler = new NoteEventHandler(
			this);
	public boolean isModified = false;

	private AbsListView.OnScrollListener scrollListener = new ThumbnailScrollListener(
			this);
	Runnable hideIndicatorTask = new PreviewSlideshowRunnable(
			this);

	/**
	 * id indexes the icon arrays and the label array alike. API 21 and above use normalIconIds,
	 * and older versions use expandIconIds.
	 */
	private void updateViewMode(int id) {
		if (Build.VERSION.SDK_INT >= 21) {
			this.bottomImageText.setImageResource(normalIconIds[id]);
		} else {
			this.bottomImageText.setImageResource(expandIconIds[id]);
		}
		this.bottomImageText.setText(playTypeLabelIds[id]);
		bottomImageText.setTextColor(getResources().getColor(
				R.color.topbar_viewmode_time_color));
	}

	/**
	 * Sizes the page views from editSizes, which holds portrait width and height at 0 and 1 and
	 * landscape width and height at 2 and 3. In portrait the edit area is centred, and negative
	 * margins are clamped to 0. For example, a screen width of 1440 and an edit width of 1080 give
	 * a left margin of 180.
	 */
	final void resizeViews() {
		int width = isPortrait ? editSizes[0] : editSizes[2];
		int sel = isPortrait ? editSizes[1] : editSizes[3];
		if (isPortrait) {
			pageSelectionIndex = (displayCounter - editSizes[1]) / 2;
			leftOffset = (screenSize[0] - editSizes[0]) / 2;
		} else {
			pageSelectionIndex = 0;
			leftOffset = 0;
		}
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) this.editLayout
				.getLayoutParams();
        para.width = width;
        // The edit layout is one pixel taller than the child views sized below it, which all get
        // sel.
        para.height = (sel + 1);
        para.topMargin = ((pageSelectionIndex > 0) ? pageSelectionIndex : 0);
        para.leftMargin = ((leftOffset > 0) ? leftOffset : 0);
        this.editLayout.setLayoutParams(para);
		FrameLayout.LayoutParams backgroundPara = (FrameLayout.LayoutParams) this.backgroundLayout
				.getLayoutParams();
		backgroundPara.width = width;
		backgroundPara.height = sel;
		this.backgroundLayout.setLayoutParams(backgroundPara);
		para = (RelativeLayout.LayoutParams) this.editText.getLayoutParams();
		para.width = width;
		para.height = sel;
		this.editText.setLayoutParams(para);
		para = (RelativeLayout.LayoutParams) this.handWriteView
				.getLayoutParams();
		para.width = width;
		para.height = sel;
		this.handWriteView.setLayoutParams(para);
		para = (RelativeLayout.LayoutParams) this.brushView.getLayoutParams();
		para.width = width;
		para.height = sel;
		this.brushView.setLayoutParams(para);
		para = (RelativeLayout.LayoutParams) this.objectLayout.getLayoutParams();
		para.width = width;
		para.height = sel;
		this.objectLayout.setLayoutParams(para);
		if (this.cameraIcon != null) {
			para = (RelativeLayout.LayoutParams) this.cameraIcon
					.getLayoutParams();
			para.width = width;
			para.height = sel;
			this.cameraIcon.setLayoutParams(para);
		}
		if (this.overlayImageViewA != null) {
			para = (RelativeLayout.LayoutParams) this.overlayImageViewA
					.getLayoutParams();
			para.width = width;
			para.height = sel;
			this.overlayImageViewA.setLayoutParams(para);
		}
		if (this.overlayImageViewB != null) {
			para = (RelativeLayout.LayoutParams) this.overlayImageViewB
					.getLayoutParams();
			para.width = width;
			para.height = sel;
			this.overlayImageViewB.setLayoutParams(para);
		}
		// Outside portrait, scale by the screen's aspect ratio unless a custom scale is set
		if (!isPortrait) {
			if (defaultScale == 1.0F) {
				// Height over width of the screen, so 1920 / 1080 gives a ratio of about 1.78.
				float s = (float) screenSize[1] / screenSize[0];
                com.garraro.sc002.device.DimenUtils.setRatio(s);
			} else {
                com.garraro.sc002.device.DimenUtils.setRatio(defaultScale);
			}
		} else {
            com.garraro.sc002.device.DimenUtils.setRatio(1.0F);
		}
	}

	final void setupPageGrid() {
		this.pageAdapter = new ThumbnailGridAdapter(this, pageList);
		this.gridView.setDragHideViewIds(R.id.page_indicator);
		this.gridView.setAdapter(this.pageAdapter);
		this.gridView.setOnScrollListener(this.scrollListener);
		this.gridView
				.setOnItemLongClickListener(gridView.getItemLongClickListenerInstance());
		this.gridView.setOnItemClickListener(new NoteItemClickListener(this));
		this.gridView.setDragListener(this);
	}

	/**
	 * Does nothing until both buttons exist. Showing the play button also cancels a pending
	 * hideIndicatorTask and clears the page-move state.
	 */
	private void showTextMode(boolean status) {
		if ((this.playButton == null) || (this.imageModeView == null)) {
			return;
		}
		if (status) {
			this.playButton.setVisibility(View.VISIBLE);
			this.imageModeView.setVisibility(View.GONE);
			if (this.uiHandler != null) {
				this.uiHandler.removeCallbacks(this.hideIndicatorTask);
			}
			clearPageMoveState();
			if (this.isAutoPlayEnabled) {
				startAutoPlay();
			}
		} else {
			this.imageModeView.setVisibility(View.VISIBLE);
			this.playButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The tag icon switches to its coloured form when at least one tag exists.
	 */
	final void setTagCount(int size) {
		this.tagCountView.setText(new StringBuilder(String.valueOf(size))
				.toString());
		if (size > 0) {
			this.addTagButton.setImageDrawable(getResources().getDrawable(
					R.drawable.note3_tag_color));
		} else {
			this.addTagButton.setImageDrawable(getResources().getDrawable(
					R.drawable.note3_icon_tag));
		}
	}

	/**
	 * The auto-play task is posted 200 ms after resume, unless the edit-tool tutorial is still to
	 * be shown.
	 */
	@Override
	protected void onResume() {
		applyFullScreenFlag();
		isPaused2 = false;
		super.onResume();
		if (!MultiTypeTutorial.shouldShow(this,
				TutorialType.EDIT_TOOL)) {
			if (this.isNewNote) {
				this.uiHandler.postDelayed(autoPlayRunnable, 200L);
			} else {
				this.uiHandler.postDelayed(autoPlayRunnable, 200L);
			}
		}
		if (this.pageZoomView != null) {
			// The drag-zoom listener is attached here and detached in onPause, so zoom callbacks
			// arrive only while the activity is resumed.
			this.pageZoomView.setOnDragZoomListener(this);
		}
        AnalyticsTracker.onPageStart(this, com.garraro.sc002.device.TemplateIds.VIEW_NAMES[7]);
        AnalyticsTracker.startSession(this, 438);
		registerCheckBoxReceiver();
		saveLocationPermissionState();
	}
	
	@Override
	protected void onPause() {
		isPaused2 = true;
		if (this.pageZoomView != null) {
			this.pageZoomView.setOnDragZoomListener(null);
		}
		dismissPopups();
		hideProgress();
		showTextMode(true);
		if ((this.leftPanel != null) && (this.leftPanel.isShowing())) {
			this.leftPanel.dismiss();
		}
		if ((this.pageEditorTemp != null) && (this.pageEditorTemp.isShowing())) {
			this.pageEditorTemp.dismiss();
			// This popup is dropped after dismissal, while leftPanel is kept and only dismissed.
			this.pageEditorTemp = null;
		}
		// The page background is replaced by a snapshot of the edit layout and the note is saved,
		// but only when the current page reports it is not modified.
		if ((this.currentNote != null) && (!this.currentNote.isModified())) {
			this.currentNote.setBitmap(this.editLayout.getScreenShot());
			this.noteModel.save();
		}
		super.onPause();
        AnalyticsTracker.onPageEnd(this, com.garraro.sc002.device.TemplateIds.VIEW_NAMES[7]);
        AnalyticsTracker.endSession(this, 438);
		unregisterCheckBoxReceiver();
	}
	
	/**
	 * Listeners on the action manager and the model are cleared so that neither calls back into
	 * the destroyed activity. The cached bitmap is recycled and nulled so it is not drawn again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setToolbarMode(getToolbarMode());
		this.cancelHandler.release();
		this.notePath = null;
		this.addImageButton.clearAnimation();
		if (this.noteInfoView != null) {
			this.noteInfoView.release();
		}
		if (colorDialog != null) {
			colorDialog.dismiss();
		}
		if (this.toolView != null) {
			this.toolView.setOnItemClickListener(null);
			this.toolView.setOnToolViewClickListener(null);
		}
		if (this.pageZoomView != null) {
			this.pageZoomView.cancelHideTimer();
		}
		this.editLayout.clearBrush();
		if (this.cachedBitmap != null) {
			this.cachedBitmap.recycle();
			this.cachedBitmap = null;
		}
		if (this.actionDispatcher != null) {
			this.actionDispatcher.setListener(null);
		}
		if (this.noteModel != null) {
			this.noteModel.setListener((NoteListener) null);
		}
	}
	
	/**
	 * When the preference is set or the app needs a warning, setup starts straight away. Otherwise
	 * setup starts only on a vendor device with no special carrier. In every other case the
	 * warning flags are marked as shown and setup does not start.
	 */
	private void checkWarningDialog2() {
		if ((!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("KEY_NEED_WARNING_DIALOG", false))
				&& (!app.needsWarning())) {
			if (com.garraro.sc002.device.ManufacturerChecker.isKnownBrandDevice()) {
				if (!com.garraro.sc002.device.CarrierInfo.isSpecialCarrier(this.app)) {
					startSetup();
					return;
				}
				PrivacyWarningDialog.isWarningDisplayed = true;
				com.garraro.sc002.device.PermissionWarnDialog.warningShown = true;
				return;
			}
			PrivacyWarningDialog.isWarningDisplayed = true;
			com.garraro.sc002.device.PermissionWarnDialog.warningShown = true;
			return;
		}
		startSetup();
	}
	/**
	 * Camera capture is launched only while isPageMoving is false. The flag is then set, so
	 * repeated calls do not launch it again.
	 */
	public void startSetup() {
        if (!this.isPageMoving) {
            startCameraCapture();
		}
        this.isPageMoving = true;
        this.templateIndex = -1;
        this.lastSelectedIndex = -1;
	}
	/**
	 * Returns false when the activity is finishing or the page failed to load. An EDIT or SEND
	 * intent with no exportUri creates a new note. Any other intent opens an existing note through
	 * a content URI.
	 */
	final boolean loadFromIntent() {
		Intent intent = getIntent();
		if ((intent != null) && (intent.getAction() != null)
				&& ((intent.getAction().equals("android.intent.action.EDIT"))
						|| (intent.getAction().equals("android.intent.action.SEND")))
				&& (this.exportUri == null)) {
			setToolbarModeAlt(getToolbarMode());
			showEditMode();
			
			// New notes go in a freshly named folder under "<storage root>/.notes/".
			String image = new StringBuilder(
					String.valueOf(NotesApplication.getInstance().getCloudToken()))
					.append(File.separator).append(".notes")
					.append(File.separator).toString();
			this.notePath = new StringBuilder(String.valueOf(image))
					.append(com.garraro.sc002.note.data.NoteExporter.generateNoteName()).toString();
			File file = new File(
					new StringBuilder(String.valueOf(this.notePath)).append(
							File.separator).toString());
			if (!file.exists()) {
				file.mkdirs();
			}
			if ((intent != null) && (intent.getType() != null)
					&& (intent.getType().equals("shortcut_new"))) {
				this.templateIndex = -1;
				this.lastSelectedIndex = -1;
			} else if ((intent != null) && (intent.getType() != null)
					&& (intent.getType().equals("shortcut_camera"))) {
				checkWarningDialog2();
			} else if ((intent != null) && (intent.getType() != null)
					&& (intent.getType().equals("shortcut_record"))) {
				this.templateIndex = -1;
				this.lastSelectedIndex = -1;
				this.isObjectMoving = true;
			} else {
				// Without a shortcut type, template and style come from extras, and -1 means none
				// was chosen.
				this.templateIndex = intent.getIntExtra("TEMPLATE", -1);
				this.lastSelectedIndex = intent.getIntExtra("STYLE", -1);
			}
			if (this.templateIndex >= 0) {
				this.bookName = getResources().getString(
						com.garraro.sc002.view.template.SharingResourceIds.TITLE_IDS[this.templateIndex]);
			} else {
				Uri mUri = intent.getData();
				if (mUri != null) {
					this.bookName = com.garraro.sc002.note.data.NoteExporter.getBookName(
							this, com.garraro.sc002.note.data.NoteExporter.getBookId(this,
									(int) ContentUris.parseId(mUri)));
				}
				if ((this.bookName == null)
						|| (TextUtils.isEmpty(this.bookName))) {
					// Falls back to title 2 when the URI is absent or gives no book name.
					this.bookName = getResources()
							.getString(
									com.garraro.sc002.view.template.SharingResourceIds.TITLE_IDS[2]);
				}
			}
			this.bookNameView.setText(this.bookName);
			Log.d(TAG2, "*********Uri=" + intent.getData());
			Log.d(TAG2, "*********1mBookName=" + this.bookName);
			String mNoteTextFileName = com.garraro.sc002.template.FileNameGenerator.buildAssetPath(
					this.templateIndex, this.lastSelectedIndex);
			this.noteModel = com.garraro.sc002.model.NoteFiles.openNoteFromParts(
					this.notePath, mNoteTextFileName, this.pageSize);
			this.noteModel.setCurrentPage(com.garraro.sc002.device.CarrierInfo
					.getNetworkCode(this));
			this.noteModel.setPath(String.valueOf(System.currentTimeMillis()));
			this.noteModel.saveAs(String.valueOf(System.currentTimeMillis()));
			this.actionDispatcher = NotesApplication.getInstance().openSession(true,
					this.noteModel, this);
			resizeViews();
			this.noteInfoView.setName(this.noteModel.getTitle());
			loadPreviousPage(false);
			this.isNewNote = true;
			if (this.isObjectMoving) {
				dispatchPermissionRequest(670);
			}
		} else {
			setToolbarModeAlt(getToolbarMode());
			if (intent.getBooleanExtra("share_text", false)) {
				showEditMode();
			} else {
				showViewMode();
			}

			Uri uri = intent.getData();
			// exportUri takes precedence over the intent's data URI.
			if (this.exportUri != null) {
				uri = this.exportUri;
			}
			if (uri == null) {
				com.garraro.sc002.device.ToastHelper.showToastResId(this,
						R.string.fih_waring_file_not_exist);
				finish();
				return false;
			}
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);

			// The finally block closes the cursor on every path, including the early returns.
			try {
				if ((cursor == null) || (!cursor.moveToFirst())) {
					com.garraro.sc002.device.ToastHelper.showToastResId(this,
							R.string.fih_waring_file_not_exist);
					finish();
					return false;
				}
				this.notePath = cursor.getString(cursor
						.getColumnIndexOrThrow("note"));
				this.noteId = cursor.getLong(cursor
						.getColumnIndexOrThrow("_id"));
				// A row whose note path is null or missing on disk is deleted from the provider
				// before the activity finishes.
				if ((this.notePath == null) || (!new File(this.notePath).exists())) {
					getContentResolver().delete(uri, null, null);

					com.garraro.sc002.device.ToastHelper.showToastResId(this,
							R.string.fih_waring_file_not_exist);
					finish();
					return false;
				}
				// For a note that fails validation, the edit area is hidden and an async copy task
				// is started. This returns true before the grid and editor views are set up.
				if (isMissingNote(this.notePath)) {
					this.editLayout.setVisibility(View.INVISIBLE);
					new CreateOdfCopyTask(this).execute(new Void[0]);
					return true;
				}
				this.noteActionFactory = com.garraro.sc002.model.NoteFiles
						.loadMeta(this.notePath);
				this.noteModel = com.garraro.sc002.model.NoteFiles
						.openNoteFile(this.notePath, this.pageSize);
				this.noteModel.setCurrentPage(com.garraro.sc002.device.CarrierInfo
						.getNetworkCode(this));
				this.actionDispatcher = NotesApplication.getInstance().openSession(true,
						this.noteModel, this);
				// On first open the page at currentPage is loaded as is. Otherwise currentPage is
				// decremented before loading. Any failure posts message 3 and returns false.
				if (this.isFirstOpen) {
					if ((this.noteActionFactory == null)
							|| (this.noteModel == null)
							|| (!openNote(this.currentPage))) {
						this.uiHandler.sendEmptyMessage(3);
						return false;
					}
				} else if ((this.noteActionFactory == null)
						|| (this.noteModel == null)
						|| (!openNote(--this.currentPage))) {
					this.uiHandler.sendEmptyMessage(3);
					return false;
				}
				this.bookName = com.garraro.sc002.note.data.NoteExporter.getBookName(this,
						com.garraro.sc002.note.data.NoteExporter.getBookId(this, (int) this.noteId));
				this.bookNameView.setText(this.bookName);
				Log.d(TAG2, "*********2mBookName=" + this.bookName);
				this.noteInfoView.setName(this.noteModel.getTitle());
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		this.noteName = intent.getStringExtra("password");
		this.app.setEditorSession(this.noteModel);
		this.noteModel.setListener(this);
		// The grid adapter wraps pageList, so the page list must be loaded before this call.
		setupPageGrid();
		updatePageControls();
		setupEditorViews();
		loadNoteElements(getApplicationContext(), this.noteId);
		setTagCount(this.attachments.size());
		return true;
	}

	private boolean isMissingNote(String path) {
		return !com.garraro.sc002.model.NoteFiles.isNoteDirectory(path);
	}

	/**
	 * Shows a 1-based position, so currentPage 0 of 3 reads "1/3". The previous control is
	 * disabled on the first page and next on the last. When pageCount is 0, both are disabled.
	 */
	final void updatePageControls() {
		this.pageIndicator.setText(new StringBuilder(String
				.valueOf(this.currentPage + 1)).append("/")
				.append(this.pageCount).toString());
		if (this.currentPage <= 0) {
			this.exportIcon.setEnabled(false);
		} else {
			this.exportIcon.setEnabled(true);
		}
		if (this.currentPage >= this.pageCount - 1) {
			this.nextButton.setEnabled(false);
		} else {
			this.nextButton.setEnabled(true);
		}
		this.addButton.setEnabled(true);
	}

	private void loadNoteElements(Context context, long id) {
		this.attachments = com.garraro.sc002.note.data.NoteExporter.getTags(
				context, id);
	}

	/**
	 * pos is {x, y, width, height} in page pixels. The right margin is what is left of the page
	 * width. For example, 1080 - 60 - 900 = 120.
	 */
	private void layoutEditText(float[] pos, MyEditText Text, HandWriteView Text2) {
		int mTextsize = this.noteModel.getVersion();
		toolView.setDefaultMyEditTextSize(mTextsize);
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) Text
				.getLayoutParams();
		Text.a(0, mTextsize);
		Text2.setHWriteFontSize(mTextsize);
		Text.applyLineSpacing(0.0F, 1.3662F);
		para.setMargins((int) pos[0], (int) pos[1],
				(int) (this.pageSize[0] - pos[0] - pos[2]), 0);
		para.width = ((int) pos[2]);
		para.height = ((int) pos[3]);
		Text.setLayoutParams(para);
	}

	/**
	 * Pre-decrements currentPage, so the initial value of 1 loads page 0.
	 */
	private void loadPreviousPage(boolean isBinded) {
		this.pageCount = this.noteModel.getPageCount();
		this.pageList = this.noteModel.getPages();
		this.isPageReady = true;
		loadPage(--this.currentPage, false);
	}

	/**
	 * Pre-increments currentPage, so the new page goes after the current one and becomes current.
	 * pageCount is refreshed only after loadPage has run.
	 */
	private void addNewPage(String textFileName) {
		this.actionDispatcher.execute(ActionCommand.NOTE_DATA_ADDNEWSCREEN,
				Integer.valueOf(++this.currentPage), textFileName);
		this.isPageReady = true;
		loadPage(this.currentPage, false);
		this.pageCount = this.noteModel.getPageCount();
	}

	/**
	 * Page count, page list and flags are read from the model and metadata before loading.
	 * isPageReady is false here, unlike the new-page paths.
	 */
	final boolean openNote(int pageIndex) {
		Log.e(TAG2, "openNote");
		resizeViews();
		this.editMode = this.noteModel.getPageCount();
		this.pageCount = this.editMode;
		this.pageList = this.noteModel.getPages();
		this.titleView.setText(this.noteModel.getPath());
		// Boolean.valueOf on a string is true only for "true", ignoring case. Null or any other
		// text gives false.
		this.isLocked = Boolean.valueOf(this.noteActionFactory.getPreviewName());
		this.hasAttachment = Boolean.valueOf(this.noteActionFactory.getScrawlName());
		if (this.hasAttachment) {
			this.noteInfoView.setFilePath(this.noteModel.getTitle());
			this.noteInfoView.setAutoTags(this.noteModel.getStyles());
			this.noteInfoView.setManualTags(this.noteModel.getImageNames());
		}
		this.isPageReady = false;
		return loadPage(pageIndex, false);
	}

}
