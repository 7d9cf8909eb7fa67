/*
 * Shows a note one page at a time and lets the user edit its text, handwriting, drawing and
 * inserted objects, switching between a view mode and an edit mode. loadFromIntent either creates
 * a new note folder from a template or opens an existing note through its content URI, and
 * openPage then fills the text field, brush layer and object layout from one NotePage. In edit
 * mode every page change first runs saveScrawlPage, which stores the drawing and then performs the
 * step kept in pendingAction, while slidePage animates the switch. Edits run as commands through
 * the ActionManager session, whose callbacks replay them here, and picker results return to
 * onActivityResult by request code.
 */
package com.garraro.notes;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.device.OrientationLocker;
import com.garraro.sc002.export.ExportMode;
import com.garraro.sc002.export.ExportTask;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteImage;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.model.PagePosition;
import com.garraro.sc002.tutorial.EditToolTutorial;
import com.garraro.sc002.tutorial.note.BrushSwitchTutorial;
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
import com.garraro.shape.view.ViewModeTopView;
import com.garraro.shape.view.ZoomPanelLayout;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.sc002.view.text.MyEditText;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.PrivacyWarningDialog;
import com.garraro.sc002.tutorial.TutorialType;
import com.garraro.sc002.tutorial.note.MultiTypeTutorial;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.note3.NotebookDialog;
import com.garraro.sc002.note3.TagDialog;
import com.garraro.sc002.note.data.BitmapDiskCache;
import com.garraro.sc002.note.data.SaveUtils;
import com.garraro.sc002.template.FileNameGenerator;
import com.garraro.sc002.template.TemplateResources;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ResourceUtil;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.device.ZipUtils;
import com.garraro.shape.view.ImagePickerView;
import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.ClipboardCache;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.TextBoxView;
import java.util.Calendar;
import java.util.Iterator;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.widget.EditText;
import com.garraro.sc002.data.NoteDataLibrary;
import com.garraro.sc002.collage.CollageSelectActivity;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.location.GeocoderUtils;
import com.garraro.sc002.map.BaiduMapActivity;
import com.garraro.sc002.map.GoogleMapActivity;
import com.garraro.sc002.view.component.ContactBox;
import com.garraro.sc002.view.component.DateTimeBox2;
import com.garraro.sc002.view.component.LocationBox;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.CheckBox;
import com.garraro.shape.view.PasswordDialog;
import com.garraro.sc002.view.component.ImageBox;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;
import com.garraro.sc002.note3.notes.ImageLoader;
import com.garraro.sc002.share.ShareImageTask;
import com.garraro.sc002.view.component.ContactIdsLoaderTask;
import com.garraro.sc002.view.component.ContactListLoaderTask;
import java.util.Objects;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import com.garraro.sc002.provider.NoteUriContract;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import com.garraro.sc002.device.CarrierInfo;
import com.garraro.shape.view.BackgroundEditView;
import com.garraro.shape.view.TagAction;
import android.graphics.Paint;
import com.garraro.sc002.view.component.DateTimeBox;
import com.garraro.sc002.view.component.WeatherBox;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import com.garraro.sc002.device.StatusBarHelper;
import com.garraro.sc002.permission.PermissionDialogs;
import com.garraro.sc002.view.text.spans.DecorationSpan;
import com.garraro.sc002.view.text.spans.PlaceholderSpan;

/**
 * Views and edits a note page by page. The many listener interfaces let its views, the action
 * manager and the note model call back into it.
 * <p>
 * Main note editing screen. Manages notebook navigation, object layout,
 * handwriting, text editing, toolbars, recording, export and printing.
 * <p>
 * Results of the pickers it starts come back through onActivityResult
 * and are routed by request code.
 * <p>
 * Undo and redo commands arrive here as an ActionCommand plus an Object... payload. Each case
 * checks the payload's length and element types first, and silently ignores a payload that does
 * not match.
 */
public class NoteViewEditorActivity extends ModeSwitchActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ActionListener, NoteListener, DragListener, OnRangeChangedListener, OnPairSelectedListener, OnIndexSelectedListener, OnZoomChangeListener, PlayTypeApplier, ZoomPositionListener {
	/**
	 * Index shared by the six parallel play-type arrays (icons, labels, analytics names and
	 * analytics ids). Because it is static, a new editor instance starts with the transition
	 * chosen last, which initViews shows through updateViewMode.
	 */
	static int playType = 0;
	/**
	 * Slideshow intervals in seconds, read through the seek bar: bar position i stands for
	 * BRUSH_SIZES[i], so positions 0 to 4 mean 3, 5, 8, 10 and 12 seconds.
	 */
	static final int[] BRUSH_SIZES = {3, 5, 8, 10, 12};
	/**
	 * Static screen size, written only by computeViewSize. Index 0 holds the side that is the
	 * width in portrait and index 1 the other side, so the pair keeps one meaning in both
	 * orientations.
	 */
	private static int[] screenSize = new int[2];
	/**
	 * Portrait height left for the page: the display height minus the edit toolbar, the bottom bar
	 * and the status bar. resizeViews centers the page vertically inside this height.
	 */
	private static int displayCounter = 0;
	/**
	 * Static page sizes in pixels: [0] and [1] are the portrait width and height, [2] and [3] the
	 * landscape ones. computeViewSize fills them once per process, and later instances only copy
	 * them into pageSize.
	 */
	private static int[] editSizes = new int[4];
	/**
	 * Landscape page width divided by portrait page width, for example 1920 / 988, about 1.94. It
	 * stays 1.0 until computeViewSize knows both widths, and initViews and resizeViews then use
	 * the screen ratio instead.
	 */
	private static float defaultScale = 1.0F;
	/**
	 * Reference page aspect ratio, 1080 wide by 1311 high. computeViewSize scales every page size
	 * to this ratio.
	 */
	private static final int[] defaultPageSize = {1080, 1311};
	HandWriteView handWriteView;
	DismissablePopupWindow pageEditorTemp;
	private ZoomPanelLayout zoomPanel;
	private PageZoomView pageZoomView;
	TextView titleView;
	private ImageView actionBarButton;
	MyEditText editText;
	MyEditText contentEditor;
	ObjectLayout objectLayout;
	BrushView brushView;
	private View bottomBar;
	private DragSortGridView gridView;
	private ProgressDialog progressDialog;
	ThumbnailGridAdapter pageAdapter;
	private ViewModeTopView viewModeTopView;
	NoteFile noteModel;
	private ArrayList pageList;
	NotePage currentNote;
	private ArrayList redoStack;
	private ImageView enterEditButton;
	private ImageTextView playButton;
	private ImageTextView imageModeView;
	private ImageTextView bottomImageText;
	private SeekBar seekBar;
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
	private ImageView selectPanelHideButton;
	private ImageView ivToolbar;
	RecordView noteInfoView;
	private TextSwitcher pageIndicator;
	private FrameLayout contentFrame;
	private RelativeLayout bottomBarLayout;
	EditorToolView toolView;
	EditLayout editLayout;
	RelativeLayout backgroundLayout;
	private NoteItem undoData;
	private NoteItem redoData;
	// Tutorial tip for switching brushes.
	private BrushSwitchTutorial brushTipPopup;
	Bitmap backgroundBitmap;
	private EditToolTutorial fileStore;
	ImageView cameraIcon;
	ImageView overlayImageViewA;
	ImageView autoplayBackground;
	Bitmap bitmapOne;
	Bitmap bitmapTwo;
	Bitmap slideshowPageBitmap;
	ActionManager actionDispatcher;
	String pendingName;
	public boolean isModified = false;
	boolean isLoaded = false;
	private boolean lastEditWasDeletion = false;
	/**
	 * Page size for the current orientation, copied from editSizes by computeViewSize. It sizes
	 * rendered scrawls and backgrounds, the crop request and the text field margins.
	 */
	int[] pageSize = { 1080, 1311 };
	/**
	 * Zero-based index of the shown page. The start value 1 serves the pre-decrement in
	 * loadPreviousPage and in the fresh-open branch of loadFromIntent, which both turn it into
	 * page 0.
	 */
	int currentPage = 1;
	/**
	 * Number of pages in noteModel, refreshed after every page insert, removal or move.
	 * updatePageControls compares currentPage with it to enable the next button.
	 */
	int pageCount = 0;
	int playIntervalIndex = 3;
	/**
	 * Icons of the play types for devices below API level 21; normalIconIds serves API 21 and
	 * later. Both are indexed by play type 0 to 5.
	 */
	private Integer[] expandIconIds = {R.drawable.ic_note_tool_fadein_expand,
			R.drawable.ic_note_tool_rotate_expand,
			R.drawable.ic_note_tool_lefttocut_expand,
			R.drawable.ic_note_tool_rightocut_expand,
			R.drawable.ic_note_tool_fromthecut_expand,
			R.drawable.ic_note_tool_down_expand};
	private Integer[] normalIconIds = {R.drawable.ic_note_fadein_expand_normal,
			R.drawable.ic_note_rotate_expand_normal,
			R.drawable.ic_note_lefttocut_expand_normal,
			R.drawable.ic_note_rightocut_expand_normal,
			R.drawable.ic_note_fromthecut_expand_normal,
			R.drawable.ic_note_down_expand_normal};
	/**
	 * Labels of play types 0 to 5, in the same order as the icon arrays and animationNames.
	 */
	private Integer[] playTypeLabelIds = {R.string.note_play_type_fade_in,
			R.string.note_play_type_rotate, R.string.note_play_type_left_right,
			R.string.note_play_type_right_left, R.string.note_play_type_top_bottom,
			R.string.note_play_type_bottom_top};
	/**
	 * Analytics event names per play type. applyPlayType sends the entry for the chosen type
	 * together with the playTypeIds value at the same index.
	 */
	private String[] animationNames = new String[]{"animation_fade_in", "animation_rotate", "animation_from_left",
            "animation_from_right", "animation_from_top", "animation_from_bottom"};
	/**
	 * Parallel to BRUSH_SIZES and intervalIds. Entry i names the interval of BRUSH_SIZES[i]
	 * seconds, so all three must keep five entries in the same order.
	 */
	String[] intervalLabels = {"interval_3_sec", "interval_5_sec", "interval_8_sec", "interval_10_sec", "interval_12_sec"};
	private int[] playTypeIds = new int[]{417, 418, 419, 4110, 4111, 4112};
	int[] intervalIds = {4113, 4114, 4115, 4116, 4117};
	/**
	 * Recomputed by computeViewSize and applyFullScreenFlag from the display rotation: rotation 0
	 * or 2 counts as portrait, 1 or 3 as landscape.
	 */
	private boolean isPortrait = true;
	/**
	 * Locked while an external picker or the collage screen is open and on every configuration
	 * change; the picker results and a return to edit mode unlock it again.
	 */
	OrientationLocker orientationLocker = null;
	/**
	 * False in a fresh instance; onConfigurationChanged sets it to true. It decides which toolbar
	 * initViews shows, whether the page indicator gets a starting title, and whether
	 * loadFromIntent pre-decrements currentPage.
	 */
	boolean isFirstOpen = false;
	private AbsListView.OnScrollListener scrollListener = new ThumbnailScrollListener(
			this);
	/**
	 * Popup with the image picker offered for fixed templates. showImagePicker builds a new one
	 * each time, and onPause and onConfigurationChanged dismiss it.
	 */
	DismissablePopupWindow leftPanel;
	/**
	 * Popup holding noteOverlay for pasting clipboard items. It is built once and reused;
	 * onDestroy dismisses it and onConfigurationChanged dismisses and drops it.
	 */
	DismissablePopupWindow colorDialog;
	private ClipboardView noteOverlay;
	/**
	 * Snapshot of the content area that slidePage draws before each page switch. It is created on
	 * the first switch, reused afterwards and recycled in onDestroy.
	 */
	private Bitmap cachedBitmap;
	private Canvas cachedCanvas;
	private int editMode;
	/**
	 * Note metadata loaded by NoteFiles.loadMeta. openNote reads getPreviewName() as the lock flag
	 * and getScrawlName() as the recording flag, each through Boolean.valueOf.
	 */
	NoteImage noteActionFactory;
	/**
	 * True when the note has a recording. openNote takes it from the metadata, and saveNoteData
	 * sets it from whether the recording file exists.
	 */
	private boolean hasAttachment;
	/**
	 * Margins that center the page in portrait, computed by resizeViews; in landscape both are 0.
	 */
	private int topOffset;
	private int leftOffset;
	String bookName;
	String notePath;
	/**
	 * Image file of the page background. openPage points it at the page's entry in the Pictures
	 * folder, createCropIntent at a new file in the background folder, and loadBackgroundBitmap
	 * decodes whatever it names.
	 */
	private File cropFile;
	String noteDirectory;
	String noteName;
	/**
	 * Tag ids of the note. loadNoteElements fills it and result 2010 replaces it; setTagCount
	 * reads its size, so it must not be null when loadFromIntent reaches its end.
	 */
	ArrayList attachments = null;
	/**
	 * Template of the note, with -1 for none. openPage derives it, together with
	 * lastSelectedIndex, from the note's file name, and both select the asset path used for new
	 * pages.
	 */
	private int templateIndex = -1;
	private int lastSelectedIndex = -1;
	/**
	 * Set by onPageCountChanged. The next openPage with visible text puts the caret back at
	 * noteEditorState's index, clamped to the text length, and clears it.
	 */
	private boolean isEditingPage = false;
	private long noteId = 0L;
	/**
	 * Read from the metadata by openNote; saveNoteData stores it as the note's encrypted flag.
	 */
	private boolean isLocked = false;
	// false while the text is set programmatically
	private boolean trackTextChanges = true;
	/**
	 * True only for a note created by loadFromIntent. Leaving such a note with back, when noteName
	 * is not empty, clears its folder except for the metadata.
	 */
	private boolean isNewNote = false;
	boolean autoSave = true;
	/**
	 * Guards startSetup: the camera starts only while this is false, and the flag then stays true.
	 * While it is true, openPage puts the edit layout into object state 1.
	 */
	private boolean isPageMoving = false;
	private boolean isObjectMoving = false;
	/**
	 * True while the slideshow runs. When showTextMode(true) runs with it still set, startAutoPlay
	 * loads the page the slideshow reached into the editor.
	 */
	private boolean isAutoPlayEnabled = false;
	/**
	 * Image picked for the background in result 1239. loadBackgroundBitmap decodes it when the
	 * cropped file has no usable size.
	 */
	private Uri fileUri = null;
	/**
	 * When set, loadFromIntent skips the new-note branch and opens this URI instead of the
	 * intent's data.
	 */
	Uri exportUri = null;
	private boolean isPaused = false;
	/**
	 * Passed as the second argument of objectLayout.addNoteObject while openPage builds the
	 * objects. loadPreviousPage and addNewPage set it to true, openNote to false, and openPage
	 * clears it once the page is built.
	 */
	private boolean isPageReady = false;
	/**
	 * Posted 200 ms after onResume unless the edit tool tutorial is due.
	 */
	private Runnable autoPlayRunnable = new KeyboardHideRunnable(
			this);
	/**
	 * Receives the numbered messages this class sends: 2 after the last page was removed, 3 when a
	 * page cannot be opened, 4 when an empty note is not saved, 7 from loadNoteText and 8 with the
	 * undo and redo state; onTouch removes queued 5 messages.
	 */
	Handler uiHandler = new NoteEventHandler(
			this);
	/**
	 * Posted when the slideshow starts and removed again by showTextMode(true).
	 */
	Runnable hideIndicatorTask = new PreviewSlideshowRunnable(
			this);
	/**
	 * Page grabbed at the start of a grid drag; onPageMoved sends it along with the move command.
	 */
	private NotePage screenData;
	private ExportTask exportHelper;
	/**
	 * Latest image save task. Each new insertion replaces the reference without waiting for the
	 * task before it.
	 */
	private SaveInsertImageTask imageTask;
	/**
	 * Result of the last NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR command: the page the caret belongs
	 * on and its index in that page. afterTextChanged and openPage move the caret with it.
	 */
	private PagePosition noteEditorState;
	boolean hasChanges;
	/**
	 * Contact items of the page being opened; openPage adds them only after every other object is
	 * in place.
	 */
	private ArrayList pageIndexes;
	/**
	 * Step to run once saveScrawlPage has stored the drawing, read by handlePendingAction: 0 next
	 * page, 1 previous page, 2 add a page, 3 nothing, 4 go to animationIndex, 5 share, 6 export, 7
	 * next page after loadNoteText; -1 means none. The back key is ignored while it is 7.
	 */
	private int pendingAction = -1;
	/**
	 * Share operator kept for pendingAction 5: 3 opens page selection, any other value shares the
	 * current page.
	 */
	private int pageMode = 3;
	ExportMode exportFormat = ExportMode.EXP_PDF;
	/**
	 * Target page index for pendingAction 4, set by navigatePage in edit mode.
	 */
	private int animationIndex = -1;
	/**
	 * slideForwardOnce runs its step only while this is false and then sets it.
	 */
	boolean isInitialized = false;
	boolean isToolbarVisible = true;
	/**
	 * When true, openPage resolves the page's image paths against noteDirectory and loads no
	 * background.
	 */
	boolean skipBackground = false;
	private boolean isMapVisible = false;
	boolean hasPendingChanges = false;
	/**
	 * Set when a page is deleted from the toolbar; the next click on add, the page number or the
	 * panel hide button only clears it.
	 */
	private boolean isSelectionVisible = false;
	/**
	 * Asset path built from templateIndex and lastSelectedIndex in openPage; every text update
	 * command carries it.
	 */
	private String noteUriString = null;
	/**
	 * A gallery or camera result that arrived before objectLayout had a size. openPage inserts
	 * pendingUri once the page is loaded and clears this flag.
	 */
	private boolean hasPendingUri = false;
	private Uri pendingUri = null;
	/**
	 * The brush tip is offered at most once per instance; onIndexSelected clears this after the
	 * first time.
	 */
	private boolean isAnimating = true;
	/**
	 * Request codes of the gallery and camera pickers; onActivityResult handles them here even
	 * when handledByParent is set.
	 */
	final static int IMAGE_PICK_CODE = 1234;
	final static int IMAGE_CAPTURE_CODE = 1235;
	/**
	 * Ids for showDialog. onCreateDialog builds each dialog once, and onConfigurationChanged
	 * removes all of them so the next showDialog builds them again.
	 */
	protected static final int DIALOG_INSERT_IMAGE_ID = 1;
	protected static final int DIALOG_SET_BACKGROUND_ID = 2;
	protected static final int DIALOG_CHOOSE_BACKGROUND_ID = 3;
	protected static final int DIALOG_SHARE_NOTE_ID = 4;
	protected static final int DIALOG_CONFIRM_EXIT_ID = 6;
	protected static final int DIALOG_CONFIRM_REF_ID = 7;
	protected static final int DIALOG_INSERT_WEATHER_ID = 8;
	protected static final int DIALOG_SET_TEXTBOX_BACK_ID = 9;
	protected static final int DIALOG_EXPORT_NOTE_ID = 5;
	protected static final int DIALOG_RENAME_NOTE_ID = 10;
	protected static final int DIALOG_CONTACTS_LIMIT_ID = 11;
	protected static final int DIALOG_SETTING_PASSWORD_ID = 12;
	protected static final int DIALOG_REMOVE_PASSWORD_ID = 13;
	/**
	 * Target file of the camera capture. Result 1235 reads it and asks the media scanner to index
	 * it.
	 */
	private File cameraFile;
	// indexes of pages whose cached content has to be rebuilt
	private List pagesToRebuild = new ArrayList<>();
	/**
	 * Filled on the first call to actionCommandSwitchTable and reused afterwards.
	 */
	private static int[] actionIndexMap;
	static final String TAG = NoteViewEditorActivity.class.getSimpleName();
	ImageView ivAttach;
	ArrayList checkedTagNames = null;
	/**
	 * Resource chosen in result 1238 when its type is 1; other types keep the earlier value.
	 */
	int currentFrame = -1;
	/**
	 * Which background source the choice dialog applies: result 1238 sets 1, result 1239 sets 2.
	 */
	int currentPageIndex = -1;
	boolean isViewMode = false;
	/**
	 * Set by onConfigurationChanged while the activity is paused. The next onActivityResult then
	 * passes any request other than 1234, 1235, 1241 and 2006 straight to the parent and clears
	 * the flag.
	 */
	private boolean handledByParent = false;
	/**
	 * Most contacts one pick may add to a contact box; 51 or more picked ids show
	 * DIALOG_CONTACTS_LIMIT_ID instead.
	 */
	private static final int MAX_EMAIL_COUNT = 50;
	/**
	 * Grid index of the page picked for dragging, compared with the drop index by onPageSwapped.
	 */
	private int pageSelectionIndex;
	private int viewportWidth;
	private int viewportHeight;
	private boolean hasPendingSave = false;
	/**
	 * Set when a page was removed. onRedoAction case 11 then restores the text from the payload
	 * instead of reloading the page, and clears it.
	 */
	private boolean isReadOnly = false;
	/**
	 * Caret position after insertText, one past the selection start; afterTextChanged uses it once
	 * in place of the field's caret.
	 */
	int insertPosition = -1;
	/**
	 * Set by insertText so the next afterTextChanged reports insertPosition as the caret; cleared
	 * there.
	 */
	private boolean isPlayingAuto = false;
	/**
	 * Chooses applyBackground's source: true uses the drawable named by pendingName, false the
	 * slideshow bitmap.
	 */
	boolean isNoteReady = false;
	private int selectionBeforeChange = 0;
	/**
	 * Cleared by setPageBackground once a background from a replayed command has been applied.
	 */
	boolean backgroundPending = false;
	/**
	 * Registered in onResume and unregistered in onPause, so it only receives while the screen is
	 * in front.
	 */
	private final BroadcastReceiver checkBoxReceiver = new StateChangeReceiver(this);

	public EditorToolView getToolView() {
		return toolView;
	}

	/**
	 * Wraps the input {@code context} in a {@link ContextThemeWrapper} with theme {@link R.style#InLifeTheme}.
	 * @param context a themed context
	 * @return the wrapped context
	 * @throws IllegalArgumentException if {@code context} is not a {@link ContextThemeWrapper}
	 */
	private Context wrapThemedContext(Context context) {
		if (context instanceof ContextThemeWrapper) {
			Context c = new ContextThemeWrapper(context, R.style.InLifeTheme);
			return c;
		}
		throw new IllegalArgumentException("context is not themed");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy detaches the locker and onConfigurationChanged locks it, so it has to exist
		// from the first moment.
		orientationLocker = new OrientationLocker(this);
		// initViews reads screenSize and defaultScale when choosing the brush scale, so anything that
		// sets them must run before it.
		computeViewSize();
		initViews();
	}

	@Override
	protected void onStartup() {
		// Show the editor tutorial until the user turns it off.
		SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference counts as false, so the tutorial shows until the never-show-again
		// flag is stored.
		boolean isShow = sharePref.getBoolean("tutorial_notevieweditor_never_show_again", false) ? false : true;
		if(isShow){
			fileStore = new EditToolTutorial(this);
			fileStore.show();
		}
	}

	/**
	 * Inflates the layout, finds every view and wires the listeners. A storage permission grant
	 * runs it again; setContentView then replaces all views and every field found here is
	 * reassigned.
	 */
	final void initViews() {
		setContentView(R.layout.activity_view_edit);
		zoomPanel = (ZoomPanelLayout) findViewById(R.id.page_layout);
		// The activity serves as both listeners: zoom changes arrive in onZoomChanged and position
		// changes in onPositionChanged.
		zoomPanel.setZoomListeners(this, this);

		objectLayout = (ObjectLayout) findViewById(R.id.edit_object_layout);
		brushView = (BrushView) findViewById(R.id.edit_brush_layout);
		contentEditor = (MyEditText) findViewById(R.id.edit_text_layout);

		// In landscape the brush is scaled by the height/width ratio unless a scale is already set.
		if (isPortrait) brushView.setScale(1.0f);
		else if (defaultScale == 1.0f) {
			// The 1.0f factor forces float division; with int / int a ratio like 1311 / 1080 would
			// truncate to 1 instead of about 1.214. A zero screenSize[0] gives Infinity or NaN here
			// rather than an exception.
			float scale = 1.0f * screenSize[1] / screenSize[0];
			brushView.setScale(scale);
		} else {
			brushView.setScale(defaultScale);
		}

		backgroundLayout = (RelativeLayout) findViewById(R.id.content_area);
		editLayout = (EditLayout) findViewById(R.id.edit_layout);

		contentFrame = (FrameLayout) findViewById(R.id.topbar);
		toolView = (EditorToolView) findViewById(R.id.edit_topbar);
		toolView.setOnItemClickListener(this);
		toolView.setOnToolViewClickListener(this);
		toolView.setBrushView(brushView);

		contentEditor.setOptionMenu(toolView);
		objectLayout.setOptionMenu(toolView);
		viewModeTopView = (ViewModeTopView) findViewById(R.id.viewmode_top_button);
		
		viewModeTopView.setOnPlayTypeClickListener(this);
		viewModeTopView.setOnMenuItemClickListener(this);

		enterEditButton = (ImageView) findViewById(R.id.enterEditBtn);
		enterEditButton.setOnClickListener(this);
		Intent intent = getIntent();
		// Only an edit intent in a fresh instance starts with the editing toolbar; every other
		// start, and a rebuild after rotation, begins with the view-mode top bar.
		if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_EDIT) && !isFirstOpen) {
			toolView.setVisibility(View.VISIBLE);
			viewModeTopView.setVisibility(View.GONE);
		} else {
			toolView.setVisibility(View.GONE);
			viewModeTopView.setVisibility(View.VISIBLE);
		}

		titleView = (TextView) findViewById(R.id.note_title);
		
		playButton = (ImageTextView) findViewById(R.id.bt_viewmode_play);
		playButton.setTextColor(getResources().getColor(R.color.topbar_viewmode_time_color));
		playButton.setOnClickListener(this);
		imageModeView = (ImageTextView) findViewById(R.id.bt_viewmode_stop);
		imageModeView.setTextColor(getResources().getColor(R.color.topbar_viewmode_time_color));
		imageModeView.setOnClickListener(this);
		// Starts in the stopped state: play shown, stop hidden, no preview overlay.
		showTextMode(true);
		
		this.seekBar = (SeekBar) findViewById(R.id.viewmode_playspeed);
		// The listener updates the interval as the bar moves; the code below sets the starting
		// position from playIntervalIndex.
		this.seekBar.setOnSeekBarChangeListener(new IntervalSeekBarListener(this));
		// playIntervalIndex holds a value from BRUSH_SIZES, not a position in it, so the loop
		// counts positions until it finds a match. For example, 8 gives progress 2. A value not in
		// the list runs the count to 5, one past the last position.
		if(playIntervalIndex != BRUSH_SIZES[0]){
			int progress=0;
			for(int i=0; i<BRUSH_SIZES.length;i++){
				if(playIntervalIndex == BRUSH_SIZES[i]) break;
				progress++;
			}
			seekBar.setProgress(progress);
		}
		else {
			int progress = seekBar.getProgress();
			// Only the default value 3, which equals BRUSH_SIZES[0], lands here. The value is
			// then taken from the bar's current position, so the bar's maximum must stay at or
			// below 4 or this lookup throws.
			playIntervalIndex = BRUSH_SIZES[progress];
		}

		bottomBarLayout = (RelativeLayout) findViewById(R.id.bottombar);
		
		String title = null;
		// After a rotation the indicator starts as position over count: currentPage 1 and
		// pageCount 5 give 2/5.
		if(isFirstOpen) title = ""+(currentPage+1)+"/"+pageCount;
		pageIndicator = (TextSwitcher) findViewById(R.id.page_num);
		pageIndicator.setOnClickListener(this);
		pageIndicator.setFactory(new PageIndexViewFactory(this,title));
        Animation in = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out);
        pageIndicator.setInAnimation(in);
        pageIndicator.setOutAnimation(out);
		
		// exportIcon holds the previous-page button; updatePageControls disables it on the first
		// page.
		exportIcon = (ImageView) findViewById(R.id.previous);
		exportIcon.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		addButton = (ImageView) findViewById(R.id.add);
		addButton.setOnClickListener(this);
		// addImageButton is the record button; in view mode it switches to the play icon when a
		// recording exists.
		addImageButton = (ImageView) findViewById(R.id.record);
		addImageButton.setOnClickListener(this);
		backgroundImageView = (ImageView) findViewById(R.id.select_notes);
		backgroundImageView.setOnClickListener(this);
		bookNameView = (TextView) findViewById(R.id.notes_name);
		addTagButton = (ImageView) findViewById(R.id.add_tag);
		addTagButton.setOnClickListener(this);
		tagCountView = (TextView) findViewById(R.id.tag_number);

		// noteInfoView is not part of the layout; showPageMenu shows it inside the pageEditorTemp
		// popup.
		noteInfoView = new RecordView(this);

		pageZoomView = (PageZoomView) findViewById(R.id.page_zoom);

		if (!isPortrait) zoomPanel.applyLandscape();
		
		overlayImageViewA = (ImageView) findViewById(R.id.page_image_above);
		autoplayBackground = (ImageView) findViewById(R.id.autoplay_bg);
		bottomImageText = (ImageTextView) findViewById(R.id.tr_insertimage);
		cameraIcon = (ImageView) findViewById(R.id.playout_image);
		// Shows the icon and label of the static playType on the bottom button.
		this.updateViewMode(playType);
		
		bottomBar = findViewById(R.id.page_select);
		gridView = (DragSortGridView) findViewById(R.id.select_panel_grid);
		
		selectPanelHideButton = (ImageView) findViewById(R.id.select_panel_hide);
		selectPanelHideButton.setOnClickListener(this);
		ivToolbar = (ImageView) findViewById(R.id.select_panel_select);
		ivToolbar.setOnClickListener(this);
		handWriteView = (HandWriteView) findViewById(R.id.edit_handwrite);

		handWriteView.setListener(new EditorCallbackImpl(this));

		toolView.setHandWriteView(handWriteView);

		// State 0 is keyboard text; onPairSelected uses 1 for objects, 2 for drawing and 3 for
		// handwriting.
		editLayout.initViews();
		editLayout.setOnStateChangedListener(this);
		editLayout.setState(0);

		
		actionBarButton = (ImageView) findViewById(R.id.action_bar_button);
		actionBarButton.setOnClickListener(this);

		// editText is the page text field inside editLayout and differs from contentEditor; the
		// text listeners, the text tools and the undo commands all work on editText.
		editText = editLayout.getEditText();
		toolView.setTextEditor(editText);
		toolView.setObjectLayout(objectLayout);

		this.editText.setEditListener(this);
		
		// cameraImageView is the space key of the handwriting keypad. With enter and delete it
		// stays hidden until the layout enters state 3.
		cameraImageView = (ImageView) findViewById(R.id.space);
		enterButton = (ImageView) findViewById(R.id.enter);
		deleteButton = (ImageView) findViewById(R.id.delete);
		cameraImageView.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		// A long press starts DeleteRepeatThread or SpaceRepeatThread, and the touch listener
		// reacts to release and cancel on the same two keys.
		cameraImageView.setOnLongClickListener(this);
		deleteButton.setOnLongClickListener(this);
		
		cameraImageView.setOnTouchListener(this);
		deleteButton.setOnTouchListener(this);
		
		cameraImageView.setVisibility(View.GONE);
		enterButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		
		editLayout.setOnDisplayListener(new SizeChangeListener(this));

		if (pageZoomView != null)
			pageZoomView.setOnDragZoomListener(this);
	}

	/**
	 * Sets the bottom icon and label for a play type, which must be 0 to 5. API 21 and later take
	 * normalIconIds, older versions expandIconIds.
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
	 * Sizes the edit layout and every page layer to the page size of the current orientation and
	 * centers it. With screenSize[0] 1080, displayCounter 1600 and a page of 1080 by 1311,
	 * topOffset is (1600 - 1311) / 2 = 144 and leftOffset is 0.
	 */
	final void resizeViews() {
		int width = isPortrait ? editSizes[0] : editSizes[2];
		int sel = isPortrait ? editSizes[1] : editSizes[3];
		if (isPortrait) {
			topOffset = (displayCounter - editSizes[1]) / 2;
			leftOffset = (screenSize[0] - editSizes[0]) / 2;
		} else {
			topOffset = 0;
			leftOffset = 0;
		}
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) this.editLayout
				.getLayoutParams();
        para.width = width;
        para.height = (sel + 1);
        // A page larger than the space gives negative offsets, which are clamped to 0 so the page
        // starts at the top or left edge.
        para.topMargin = ((topOffset > 0) ? topOffset : 0);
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
		// The slideshow preview layers get the page size too, so they cover the page exactly.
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
		if (this.autoplayBackground != null) {
			para = (RelativeLayout.LayoutParams) this.autoplayBackground
					.getLayoutParams();
			para.width = width;
			para.height = sel;
			this.autoplayBackground.setLayoutParams(para);
		}
		// Outside portrait, scale by the screen's aspect ratio unless a custom scale is set
		if (!isPortrait) {
			if (defaultScale == 1.0F) {
				float s = (float) screenSize[1] / screenSize[0];
                com.garraro.sc002.device.DimenUtils.setRatio(s);
			} else {
                com.garraro.sc002.device.DimenUtils.setRatio(defaultScale);
			}
		} else {
            com.garraro.sc002.device.DimenUtils.setRatio(1.0F);
		}
	}

	/**
	 * Binds the thumbnail grid to pageList. loadFromIntent calls it only after a page has opened,
	 * since openNote or loadPreviousPage sets pageList.
	 */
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
	 * true shows play, hides stop, cancels hideIndicatorTask and hides the preview overlay; false
	 * shows stop only. Called with true from many places, it also loads the reached page through
	 * startAutoPlay whenever the slideshow flag is still set.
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
			hidePreviewOverlay();
			if (this.isAutoPlayEnabled) {
				startAutoPlay();
			}
		} else {
			this.imageModeView.setVisibility(View.VISIBLE);
			this.playButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the tag count and picks the colored tag icon when at least one tag is set.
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

	@Override
	protected void onResume() {
		// The fullscreen flag and isPortrait are updated before super.onResume runs.
		applyFullScreenFlag();
		isPaused = false;
		super.onResume();
		if (!MultiTypeTutorial.shouldShow(this,
				TutorialType.EDIT_TOOL)) {
			if (this.isNewNote) {
				this.uiHandler.postDelayed(autoPlayRunnable, 200L);
			} else {
				this.uiHandler.postDelayed(autoPlayRunnable, 200L);
			}
		}
		// Re-attached here because onPause detaches the zoom listener.
		if (this.pageZoomView != null) {
			this.pageZoomView.setOnDragZoomListener(this);
		}
        AnalyticsTracker.recordPageStart(this, com.garraro.sc002.device.TemplateIds.VIEW_NAMES[7]);
        AnalyticsTracker.onDataResume(this, 438);
		// Pairs with the unregister in onPause; unregisterReceiver throws for a receiver that is
		// not registered, so the two calls must stay balanced.
		registerCheckBoxReceiver();
		saveLocationPermissionState();
	}

	@Override
	protected void onPause() {
		isPaused = true;
		if (this.pageZoomView != null) {
			this.pageZoomView.setOnDragZoomListener(null);
		}
		// Closes the record popup and clears the map flag before the activity leaves the
		// foreground.
		dismissPopups();
		hideProgress();
		showTextMode(true);
		if ((this.leftPanel != null) && (this.leftPanel.isShowing())) {
			this.leftPanel.dismiss();
		}
		if ((this.pageEditorTemp != null) && (this.pageEditorTemp.isShowing())) {
			this.pageEditorTemp.dismiss();
			this.pageEditorTemp = null;
		}
		// Stores a screenshot of the edit layout as the page bitmap and saves the model; this runs
		// only when currentNote reports isModified() false.
		if ((this.currentNote != null) && (!this.currentNote.isModified())) {
			this.currentNote.setBitmap(this.editLayout.getScreenShot());
			this.noteModel.save();
		}
		super.onPause();
        AnalyticsTracker.recordPageEnd(this, com.garraro.sc002.device.TemplateIds.VIEW_NAMES[7]);
        AnalyticsTracker.onDataPause(this, 438);
		unregisterCheckBoxReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics page of whichever mode is active at destruction.
		setToolbarMode(getMode());
		this.orientationLocker.detach();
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
		// Recycling frees the snapshot's pixels; the reference is dropped so slidePage would build
		// a new one.
		if (this.cachedBitmap != null) {
			this.cachedBitmap.recycle();
			this.cachedBitmap = null;
		}
		// Detaching the listeners keeps the session and the model from calling back into the
		// finished activity.
		if (this.actionDispatcher != null) {
			this.actionDispatcher.setListener(null);
		}
		if (this.noteModel != null) {
			this.noteModel.setListener((NoteListener) null);
		}
	}

	/**
	 * When the preference is set or the warning was already shown, setup starts straight away. Otherwise
	 * setup starts only on a vendor device with no special carrier. In every other case the
	 * warning flags are marked as shown and setup does not start.
	 */
	private void checkWarningDialog2() {
		if ((!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("KEY_NEED_WARNING_DIALOG", false))
				&& (!PrivacyWarningDialog.isWarningDisplayed)) {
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
	 * Starts the camera only on its first call; later calls just reset the template indexes. The
	 * flag it sets also keeps openPage in object state 1.
	 */
	public void startSetup() {
        if (!this.isPageMoving) {
            startCameraCapture();
		}
        this.isPageMoving = true;
        this.templateIndex = -1;
        this.lastSelectedIndex = -1;
	}

	final boolean loadFromIntent() {
		Intent intent = getIntent();
		// A new note is created for edit and send actions unless exportUri is set; every other
		// start opens an existing note through a content URI.
		if ((intent != null) && (intent.getAction() != null)
				&& ((intent.getAction().equals("android.intent.action.EDIT"))
						|| (intent.getAction().equals("android.intent.action.SEND")))
				&& (this.exportUri == null)) {
			// Analytics tracking for the current mode starts before the switch into edit mode.
			setToolbarModeAlt(getMode());
			setAltMode();
			
			// The folder is <storage path>/.notes/<generated name>; it is created when missing.
			String image = new StringBuilder(
					String.valueOf(NotesApplication.getInstance().getStoragePath()))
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
			// The intent type chooses how the new note starts: shortcut_new and shortcut_record
			// use no template, shortcut_camera goes through checkWarningDialog2 towards the
			// camera, and any other type reads the TEMPLATE and STYLE extras, which default to -1.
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
				// Makes showPageMenu start recording as soon as the record popup opens.
				this.isObjectMoving = true;
			} else {
				this.templateIndex = intent.getIntExtra("TEMPLATE", -1);
				this.lastSelectedIndex = intent.getIntExtra("STYLE", -1);
			}
			// A template names the book. Without one the book comes from the book id of the
			// intent's URI, falling back to the name of template 2 when that gives nothing.
			if (this.templateIndex >= 0) {
				this.bookName = getResources().getString(
						TemplateResources.templateNameIds[this.templateIndex]);
			} else {
				Uri mUri = intent.getData();
				if (mUri != null) {
					this.bookName = com.garraro.sc002.note.data.NoteExporter.getBookName(
							this, com.garraro.sc002.note.data.NoteExporter.getBookId(this,
									(int) ContentUris.parseId(mUri)));
				}
				if ((this.bookName == null)
						|| (TextUtils.isEmpty(this.bookName))) {
					this.bookName = getResources()
							.getString(
									TemplateResources.templateNameIds[2]);
				}
			}
			this.bookNameView.setText(this.bookName);
			Log.d(TAG, "*********Uri=" + intent.getData());
			Log.d(TAG, "*********1mBookName=" + this.bookName);
			String mNoteTextFileName = com.garraro.sc002.template.FileNameGenerator.buildAssetPath(
					this.templateIndex, this.lastSelectedIndex);
			this.noteModel = com.garraro.sc002.model.NoteFiles.openNoteFromParts(
					this.notePath, mNoteTextFileName, this.pageSize);
			this.noteModel.setMaxTextLength(com.garraro.sc002.device.CarrierInfo
					.getMaxTextLength(this));
			// Both the path and the saved name are the current time in milliseconds.
			this.noteModel.setPath(String.valueOf(System.currentTimeMillis()));
			this.noteModel.saveAs(String.valueOf(System.currentTimeMillis()));
			// The session executes and replays the edit commands; this activity is handed in to
			// receive its callbacks.
			this.actionDispatcher = NotesApplication.getInstance().openSession(true,
					this.noteModel, this);
			// The views take their page size before the first page opens, as openNote also does on
			// the other branch.
			resizeViews();
			this.noteInfoView.setName(this.notePath + File.separator + "Record.amr");
			// currentPage goes from 1 to 0 here, so the first page opens.
			loadPreviousPage(false);
			this.isNewNote = true;
			// The record shortcut checks the audio permission first; when granted, showPageMenu
			// opens and starts recording.
			if (this.isObjectMoving) {
				dispatchPermissionRequest(670);
			}
		} else {
			setToolbarModeAlt(getMode());
			// share_text intents open in edit mode, every other existing note in view mode.
			if (intent.getBooleanExtra("share_text", false)) {
				setAltMode();
			} else {
				setNormalMode();
			}

			Uri uri = intent.getData();
			if (this.exportUri != null) {
				uri = this.exportUri;
			}
			if (uri == null) {
				com.garraro.sc002.device.ToastHelper.showToastResId(this,
						R.string.fih_waring_file_not_exist);
				finish();
				return false;
			}
			// The row gives the note folder in column note and the row id in column _id.
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);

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
				// A row whose folder is gone is deleted from the provider, and the activity
				// finishes with a toast.
				if ((this.notePath == null) || (!new File(this.notePath).exists())) {
					getContentResolver().delete(uri, null, null);

					com.garraro.sc002.device.ToastHelper.showToastResId(this,
							R.string.fih_waring_file_not_exist);
					finish();
					return false;
				}
				// A folder that is not a note directory is converted by CreateOdfCopyTask while
				// the editor stays hidden. The early return skips the shared steps at the end of
				// this method.
				if (isMissingNote(this.notePath)) {
					this.editLayout.setVisibility(View.INVISIBLE);
					new CreateOdfCopyTask(this).execute(new Void[0]);
					return true;
				}
				this.noteActionFactory = com.garraro.sc002.model.NoteFiles
						.loadMeta(this.notePath);
				this.noteModel = com.garraro.sc002.model.NoteFiles
						.openNoteFile(this.notePath, this.pageSize);
				this.noteModel.setMaxTextLength(com.garraro.sc002.device.CarrierInfo
						.getMaxTextLength(this));
				this.actionDispatcher = NotesApplication.getInstance().openSession(true,
						this.noteModel, this);
				// After a rotation currentPage is used as it is; a fresh open pre-decrements it
				// from 1 to 0. Any failure sends message 3 and returns false.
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
				Log.d(TAG, "*********2mBookName=" + this.bookName);
				this.noteInfoView.setName(this.notePath + File.separator + "Record.amr");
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
		// noteName holds the password extra. A non-empty value makes leaving a new note clear its
		// folder except for the metadata, and makes hasScreenShortCut report true.
		this.noteName = intent.getStringExtra("password");
		this.app.setEditorSession(this.noteModel);
		this.noteModel.setListener(this);
		// The grid needs pageList, which the page opening above has set; the tag count needs
		// attachments, which loadNoteElements loads just before it.
		setupPageGrid();
		updatePageControls();
		refreshViewState();
		loadNoteElements(getApplicationContext(), this.noteId);
		setTagCount(this.attachments.size());
		return true;
	}

	private boolean isMissingNote(String path) {
		return !com.garraro.sc002.model.NoteFiles.isNoteDirectory(path);
	}

	/**
	 * Shows the 1-based position and enables the arrows by range. With pageCount 3, page 0 shows
	 * 1/3 with previous disabled and page 2 shows 3/3 with next disabled. Add is always enabled
	 * again, undoing disableNavButtons.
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

	/**
	 * Loads the note's tag ids from the provider; a new note still has noteId 0 here.
	 */
	private void loadNoteElements(Context context, long id) {
		this.attachments = com.garraro.sc002.note.data.NoteExporter.getTags(
				context, id);
	}

	/**
	 * Places the text field inside the page using pos as left, top, width and height. The right
	 * margin is what remains of the page width: with pageSize[0] 1080 and pos 60, 100, 960, 1100
	 * it is 1080 - 60 - 960 = 60. The text size comes from noteModel.getVersion() and goes to the
	 * tool view, the field and the handwriting view.
	 */
	private void layoutEditText(float[] pos, MyEditText Text, HandWriteView Text2) {
		int mTextsize = this.noteModel.getVersion();
		toolView.setDefaultMyEditTextSize(mTextsize);
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) Text
				.getLayoutParams();
		Text.a(0, mTextsize);
		Text2.setHWriteFontSize(mTextsize);
		// No extra line spacing in pixels, and a spacing multiplier of 1.3662.
		Text.applyLineSpacing(0.0F, 1.3662F);
		para.setMargins((int) pos[0], (int) pos[1],
				(int) (this.pageSize[0] - pos[0] - pos[2]), 0);
		para.width = ((int) pos[2]);
		para.height = ((int) pos[3]);
		Text.setLayoutParams(para);
	}

	/**
	 * Opens the page before currentPage for a freshly built note; isPageReady is true so its
	 * objects are added with that flag.
	 */
	private void loadPreviousPage(boolean isBinded) {
		this.pageCount = this.noteModel.getPageCount();
		this.pageList = this.noteModel.getPages();
		this.isPageReady = true;
		openPage(--this.currentPage, false);
	}

	/**
	 * Pre-increments currentPage, so the new page goes after the current one and becomes current.
	 * pageCount is refreshed only after openPage has run.
	 */
	private void addNewPage(String textFileName) {
		// The page is inserted as a command through the action manager rather than directly on
		// noteModel.
		this.actionDispatcher.execute(ActionCommand.NOTE_DATA_ADDNEWSCREEN,
				Integer.valueOf(++this.currentPage), textFileName);
		this.isPageReady = true;
		openPage(this.currentPage, false);
		this.pageCount = this.noteModel.getPageCount();
	}

	/**
	 * Reloads the note's page count, page list, title and metadata flags, then opens pageIndex.
	 * Returns false when that page does not exist.
	 */
	final boolean openNote(int pageIndex) {
		Log.e(TAG, "openNote");
		resizeViews();
		this.editMode = this.noteModel.getPageCount();
		this.pageCount = this.editMode;
		this.pageList = this.noteModel.getPages();
		this.titleView.setText(this.noteModel.getTitle());
		// Boolean.valueOf(String) is true only for the text true in any letter case; null or any
		// other text gives false.
		this.isLocked = Boolean.valueOf(this.noteActionFactory.getPreviewName());
		this.hasAttachment = Boolean.valueOf(this.noteActionFactory.getScrawlName());
		// The recording path and its auto and manual tags are loaded only for notes that have a
		// recording.
		if (this.hasAttachment) {
			this.noteInfoView.setFilePath(this.notePath + File.separator + "Record.amr");
			this.noteInfoView.setAutoTags(this.noteModel.getStyles());
			this.noteInfoView.setManualTags(this.noteModel.getImageNames());
		}
		this.isPageReady = false;
		return openPage(pageIndex, false);
	}

    /**
     * Loads page i into the views: background, text field, drawing and objects. Returns false when
     * the model has no page at i, and callers then send message 3. The text parts read the page at
     * this.currentPage, so callers set currentPage to the target first.
     */
    private boolean openPage(int i, boolean z) {
        Log.e(TAG, "openPage");
        AppFlags.setWarningEnabled(true);
        boolean z2 = false;

        // A negative index, such as -1 from loadPreviousPage on page 0, opens page 0 and resets
        // currentPage with it.
        if (i < 0) {
            currentPage = 0;
            i = 0;

        }
        this.currentNote = this.noteModel.getPage(i);
        if (this.currentNote != null) {
            String label = this.currentNote.getLabel();
            if (this.skipBackground) {
                this.currentNote.resolveImagePath(this.noteDirectory);
            }
            if (!(label == null || "".equals(label))) {
                if (!this.skipBackground) {
                    // A .png or .jpg label names a file in the note's Pictures folder. A cached
                    // bitmap is used when present; otherwise loadBackgroundBitmap decodes
                    // cropFile, which is why cropFile is assigned first.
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
            // indexOfTemplate("A") and index "3". "A" or "A_B_3" fall back to template 2 and index 8.
            String[] split = this.noteModel.getFileName().split("_");
            if (split.length != 2) {
                this.templateIndex = 2;
                this.lastSelectedIndex = 8;
            } else {
                this.templateIndex = TemplateResources.indexOfTemplate(split[0]);
                this.lastSelectedIndex = SaveUtils.parseInt(split[1]);
            }
            this.noteUriString = FileNameGenerator.buildAssetPath(this.templateIndex, this.lastSelectedIndex);
            boolean isVisible = this.noteModel.getPage(this.currentPage).isVisible();
            // isModified is true only for a note whose file name is exactly
            // templateNames[1] + "_0", e.g. "X_0" when templateNames[1] is "X". It gates the
            // date and time capture below.
            this.isModified = this.noteModel.getFileName().equals(TemplateResources.templateNames[1] + "_0");
            // Pages without visible text hide the field. Template 5 then enters drawing state 2,
            // and template 4, or template 3 with style 0, enters object state 1.
            if (!isVisible) {
                this.editText.setVisibility(View.GONE);
                this.toolView.setEditTextEnable(false);
                if (this.templateIndex == 5) {
                    this.editLayout.setState(2);
                } else if (this.templateIndex == 4 || (this.templateIndex == 3 && this.lastSelectedIndex == 0)) {
                    this.editLayout.setState(1);
                }
            } else {
                layoutEditText(this.noteModel.getPage(this.currentPage).getBounds(), this.editText,
                        this.handWriteView);
                this.editText.setVisibility(View.VISIBLE);
                // The page tag becomes the field's hint; a null tag clears it.
                String tag = this.noteModel.getPage(this.currentPage).getTag();
                if (tag != null) {
                    this.editText.setHint(tag);
                } else {
                    this.editText.setHint("");
                }
                // z selects the description rather than the text. trackTextChanges holds z only while
                // the text is being set and is put back to true right after.
                SpannableStringBuilder description = z ? this.noteModel.getPage(this.currentPage).getDescription()
                        : this.noteModel.getPage(this.currentPage).getText();
                this.trackTextChanges = z;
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
                // In the templateNames[1] note, with text and no rendered bitmap, the caret goes
                // to offset 1; the length check above keeps that offset inside the text.
                if (this.noteModel.getFileName().equals(new StringBuilder().append(TemplateResources.templateNames[1])
                        .append("_0").toString()) && description != null && description.length() > 0
                        && this.noteModel.getPage(i).renderBitmap(false) == null) {
                    this.editText.setSelection(1);
                }
                this.trackTextChanges = true ;
                this.toolView.setEditTextEnable(true);
                // In edit mode the layout returns to keyboard state 0 for pages with text.
                if (isAltMode()) {
                    this.editLayout.setState(0);
                }
            }
            // redoStack holds the page's items here. Scrawl items become the brush view's bitmap
            // at the page size; every other item becomes an object view.
            this.redoStack = this.currentNote.getItems();
            this.pageIndexes = new ArrayList();
            if (redoStack != null && redoStack.size() > 0) {
                Iterator it = this.redoStack.iterator();
                while (it.hasNext()) {
                    NoteItem noteItem = (NoteItem) it.next();
                    if (noteItem.getObjectType() == NoteObjectType.NOTE_SCRAWL) {
                        Bitmap renderImage = noteItem.renderImage(false, this.pageSize[0], this.pageSize[1]);
                        if (renderImage != null) {
                            this.brushView.setSourceBitmap(renderImage);
                            this.toolView.updateEraserAllEnabled();
                        }
                    } else {
                        // The first visible date and time items are kept for getDateCalendar and
                        // getTimeCalendar, and only in the note that isModified selects.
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
                        this.objectLayout.addTextNote((NoteItem) it.next(), this.isPageReady, false);
                    }
                }
                if (isAltMode()) {
                    this.objectLayout.setViewModeAll(false);
                }
            }
            // A picker result deferred because objectLayout had no size is inserted now, once.
            if (this.hasPendingUri) {
                Log.e(TAG, "rotateCameraMode: " + this.hasPendingUri);
                this.hasPendingUri = false;
                if (pendingUri != null) {
                    Log.e(TAG, "rotateCameraUri: " + (this.pendingUri != null));
                    insertPendingImage();
                }
            }
            this.isPageReady = false;
            AppFlags.setWarningEnabled(false);
            if (isPageMoving) {
                this.editLayout.setState(1);
            }
            toolView.refreshTextToolState();
            z2 = true;
        }
        return z2;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A share intent arriving while open saves the current note, finishes this instance and
        // starts a new one with the intent. setIntent runs first, so isShareIntent tests the new
        // intent.
        super.onNewIntent(intent);
        setIntent(intent);
        if (isShareIntent() || intent.getBooleanExtra("share_text", false)) {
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
            // The item's text must be a decimal count of milliseconds; text that does not parse,
            // and the value -1 itself, both give null.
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
            // Same parsing as getTimeCalendar, applied to the date item's text.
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

    /**
     * Applies the current mode to the views. In edit mode the title and layers become editable and
     * the handwriting keys show only in state 3; in view mode editing is off, the handwriting keys
     * hide and an empty title gets a default. The record icon, toolbars and grid follow.
     */
    final void refreshViewState() {
        if (isAltMode()) {
            this.titleView.setEnabled(true);
            this.editLayout.setEditable(true);
            this.handWriteView.setEditable(true);
            if (this.editLayout.getState() == 3) {
                this.handWriteView.setVisibility(View.VISIBLE);
                this.deleteButton.setVisibility(View.VISIBLE);
                this.enterButton.setVisibility(View.VISIBLE);
                this.cameraImageView.setVisibility(View.VISIBLE);
            }
        } else {
            this.titleView.setEnabled(false);
            this.editLayout.setEditable(false);
            // An empty title is filled from the note title, or from buildNoteTitle() when the title
            // is null or empty.
            if ("".equals(this.titleView.getText().toString())) {
                String path = this.noteModel.getTitle();
                String buildNoteTitle = path == null || "".equals(path) ? buildNoteTitle() : path;
                this.titleView.setText(buildNoteTitle);
            }
            this.handWriteView.setEditable(false);
            this.handWriteView.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
            this.enterButton.setVisibility(View.GONE);
            this.cameraImageView.setVisibility(View.GONE);
        }
        updateRecordIcon();
        updateToolbarVisibility();
        refreshPageGrid();
    }

    /**
     * In edit mode the button always shows, and its icon is reset to record only while no voice
     * plays, so a running playback keeps its icon.
     */
    private void updateRecordIcon() {
        if (isAltMode()) {
            this.addImageButton.setVisibility(View.VISIBLE);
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
            if (file == null || !file.isFile() || !file.exists()){
                this.addImageButton.setVisibility(View.INVISIBLE);
            } else {
                this.addImageButton.setVisibility(View.VISIBLE);
                this.addImageButton.setImageResource(R.drawable.note_play);
            }
        }
        showWordWith(this.addImageButton);
    }

    // A button's word, the next view in its ButtonBox, shows only while the button shows.
    private static void showWordWith(View button) {
        ((ViewGroup) button.getParent()).getChildAt(1).setVisibility(button.getVisibility());
    }

    /**
     * Edit mode shows the editing toolbar and the page-management buttons; view mode shows the top
     * bar instead. Each bar fades in only when it was not visible, so repeated calls start no
     * animation.
     */
    private void updateToolbarVisibility() {
        if (isAltMode()) {
            if (this.toolView.getVisibility() != View.VISIBLE) {
                this.toolView.setVisibility(View.VISIBLE);
                this.toolView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            showTextMode(true);
            this.viewModeTopView.setVisibility(View.GONE);
            this.addButton.setVisibility(View.VISIBLE);
            this.backgroundImageView.setVisibility(View.VISIBLE);
            this.bookNameView.setVisibility(View.VISIBLE);
            this.addTagButton.setVisibility(View.VISIBLE);
            this.tagCountView.setVisibility(View.VISIBLE);
        } else {
            this.toolView.setVisibility(View.GONE);
            if (this.viewModeTopView.getVisibility() != View.VISIBLE) {
                this.viewModeTopView.setVisibility(View.VISIBLE);
                this.viewModeTopView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            // INVISIBLE rather than GONE keeps the buttons' space, so the bottom bar does not
            // shift between modes.
            this.addButton.setVisibility(View.INVISIBLE);
            this.backgroundImageView.setVisibility(View.INVISIBLE);
            this.bookNameView.setVisibility(View.INVISIBLE);
            this.addTagButton.setVisibility(View.INVISIBLE);
            this.tagCountView.setVisibility(View.INVISIBLE);
        }
        showWordWith(this.addButton);
        showWordWith(this.backgroundImageView);
        showWordWith(this.addTagButton);
    }

    /**
     * z true shows the option group of the focused object: 12 for clip art, 11 for a text box,
     * nothing for other types. z false resets a clip art object and hides the group with -1.
     */
    public void updateObjectTools(boolean z) {
        NoteObjectView currentObject = this.objectLayout.getCurrentObject();
        if (z) {
            if (currentObject instanceof ClipartObject) {
                this.toolView.showObjectGroup(12);
            } else if (currentObject instanceof TextBoxView) {
                this.toolView.showObjectGroup(11);
            }
        } else {
            if (currentObject instanceof ClipartObject) {
                ((ClipartObject) currentObject).initViews();
            }
            this.toolView.showObjectGroup(-1);
        }
    }

    /**
     * Blocks further taps while a page change runs; updatePageControls enables the buttons again.
     */
    private void disableNavButtons() {
        this.nextButton.setEnabled(false);
        this.exportIcon.setEnabled(false);
        this.addButton.setEnabled(false);
    }

    /**
     * Navigates to the selected page, or one page forward or back when targetPage is -1.
     */
    void navigatePage(boolean isForward, int targetPage) {
        // In edit mode nothing moves here: saveScrawlPage stores the drawing and
        // handlePendingAction makes the move. With targetPage -1 it relies on the pendingAction
        // the caller set; with a target it sets pendingAction 4 and animationIndex.
        if (isAltMode()) {
            if (targetPage == -1) {
                saveScrawlPage();
            } else if (currentPage != targetPage && targetPage <= pageCount) {
                animationIndex = targetPage;
                pendingAction = 4;
                toolView.hideAllPopups();
                saveScrawlPage();
            }
        } else if (isNormalMode()) {
            // View mode moves at once: one step for -1, otherwise straight to the target unless it
            // is already shown.
            if (targetPage == -1) {
                if (isForward) {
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
            // The move happens right here, so no deferred step may stay behind.
            this.pendingAction = -1;
            slidePage(isForward, false, false);
        }
    }

    public void enterEditMode() {
        if (!this.isAltMode()) {
            swapToolbarButtons(getMode(), 1);
            setAltMode();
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
                // Releasing or cancelling on delete or space sets hasChanges and removes any
                // queued message 5 from uiHandler.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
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
        // Returning false leaves the event unconsumed, so the click and long-click listeners still
        // run.
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                new DeleteRepeatThread(this).start();
                break;
            case R.id.space:
                new SpaceRepeatThread(this).start();
                break;
            default:
                break;
        }
        // Returning false leaves the long press unconsumed, so the click handler also runs once
        // when the finger lifts.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.previous:
                showTextMode(true);
                // The buttons stay disabled until updatePageControls runs after the move.
                disableNavButtons();
                if (currentPage > 0) {
                    this.toolView.hideAllPopups();
                    // In edit mode handlePendingAction reads this 1; in view mode navigatePage
                    // moves directly and clears it.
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
                // Action 0 is ACTION_DOWN: the field receives Enter as if pressed, with no key-up
                // following.
                KeyEvent keyEvent = new KeyEvent(0, KeyEvent.KEYCODE_ENTER);
                this.editText.dispatchKeyEvent(keyEvent);
                break;
            case R.id.add:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[22], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4231, "edit_mode_add_page_btn");
                // A toolbar page deletion leaves isSelectionVisible set, and this click only
                // clears it. Otherwise the grid closes, fixed templates offer the image picker and
                // other notes add a page; isLoaded true makes slidePage build the page from the
                // template's assets.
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
                AnalyticsTracker.recordEvent(this, 408, 408, "select_tags");
                TagDialog tagDialog = new TagDialog(this, wrapThemedContext(this), this.uiHandler, this.attachments);
                tagDialog.show();
                break;
            case R.id.record:
                if (isAltMode()) {
                    AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[23], "pass", 1);
                    AnalyticsTracker.recordEvent(this, 437, 4232, "edit_mode_add_voice_note_btn");
                } else {
                    AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[24], "pass", 1);
                    AnalyticsTracker.recordEvent(this, 437, 4293, "voice_tage_btn");
                }
                if (this.bottomBar.getVisibility() == View.VISIBLE) {
                    toggleSelectPanel();
                }
                // Recording needs the audio permission in edit mode; view mode opens the popup for
                // playback directly.
                if (isAltMode()) {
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
                // Clearing the folder depends on isNormalMode() and a non-empty
                // noteName. Finishing happens in every case.
                if (isNormalMode() && noteName != null && !noteName.isEmpty()) {
                    ZipUtils.clearFolderExceptMeta(this.notePath);
                }
                finish();
                break;

            case R.id.enterEditBtn:
                AnalyticsTracker.trackEvent(this, "preview_mode_edit_btn", "preview_mode_edit_btn", 1);
                AnalyticsTracker.recordEvent(this, 437, 4294, "preview_mode_edit_btn");
                // Same switch into edit mode as enterEditMode, with the page grid closed as well.
                showTextMode(true);
                swapToolbarButtons(getMode(), 1);
                setAltMode();
                refreshViewState();
                if (this.bottomBar.getVisibility() == View.VISIBLE) {
                    toggleSelectPanel();
                }
                invalidateOptionsMenu();
                break;
            case R.id.select_notes:
                AnalyticsTracker.trackEvent(this, "select_book", "pass", 1);
                AnalyticsTracker.recordEvent(this, 406, 406, "select_book");
                Intent n = new Intent();
                n.setClass(this, NotebookDialog.class);
                n.putExtra("note_book_name", this.bookName);
                // The chosen book comes back in result 2011.
                startActivityForResult(n, 2011);
                break;
            case R.id.bt_viewmode_play:
                AnalyticsTracker.trackEvent(this, "preview_mode_slideshow_btn", "preview_mode_slideshow_btn", 1);
                AnalyticsTracker.recordEvent(this, 437, 4298, "preview_mode_slideshow_btn");
                if (this.bottomBar.getVisibility() == View.VISIBLE) {
                    this.bottomBar.setVisibility(View.GONE);
                }
                // The grid closes before the slideshow starts. The flag is set here because
                // showTextMode(true) checks it when the slideshow later stops.
                uiHandler.post(hideIndicatorTask);
                this.isAutoPlayEnabled = true;
                showTextMode(false);
                break;
            case R.id.bt_viewmode_stop:
                // showTextMode(true) runs while isAutoPlayEnabled is still true, so startAutoPlay
                // loads the page the slideshow reached; the flag is cleared only afterwards.
                showTextMode(true);
                this.isAutoPlayEnabled = false;
                break;
            case R.id.select_panel_select:
                if (this.pageCount > 0) {
                    if(this.bottomBar.getVisibility() == View.VISIBLE){
                        toggleSelectPanel();
                    }
                    // Opens page selection for editing; result 1240 reloads tags and removes empty
                    // pages.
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
                if (isNormalMode()) {
                    toggleSelectPanel();
                } else if (isAltMode()) {
                    // In edit mode opening the grid first stores the drawing; pendingAction 3
                    // makes handlePendingAction do nothing more.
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
                showDialog(DIALOG_SHARE_NOTE_ID);
                break;
            case R.id.export:
                showTextMode(true);
                showDialog(DIALOG_EXPORT_NOTE_ID);
                break;
            case R.id.setbg:
                showDialog(DIALOG_SET_BACKGROUND_ID);
                break;
            default:
                break;
        }
    }

    private void hidePreviewOverlay() {
        if (cameraIcon != null && cameraIcon.getVisibility() == View.VISIBLE) {
            cameraIcon.setVisibility(View.GONE);
            autoplayBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a page after the current one through pendingAction 2, which in edit mode runs once the
     * drawing is saved.
     */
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
        // Shows a toast when the clipboard is empty. The popup is half as tall as the edit layout
        // and sits above the bottom bar; it is built once and its items are refreshed on every
        // show.
        if (ClipboardCache.size() <= 0) {
            ToastHelper.showToastResId(this, R.string.noting_to_paste);
        } else {
            List bitmaps = ClipboardCache.getBitmaps();
            int height = this.bottomBarLayout.getHeight();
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

    /**
     * Shows the template's image picker in a full-width popup above the bottom bar; -1 and -2 are
     * MATCH_PARENT and WRAP_CONTENT. The keyboard is hidden first.
     */
    private void showImagePicker() {
        int height = this.bottomBarLayout.getHeight();
        int template = TemplateResources.getImageId(this.templateIndex, this.lastSelectedIndex);
        ImagePickerView imagePickerView = new ImagePickerView(this);
        imagePickerView.setViewClick(new ViewModeListener(this));
        this.leftPanel = new DismissablePopupWindow(imagePickerView, -1, -2);
        imagePickerView.setImageSourceId(template);
        DimenUtils.hideSoftInput(this, this.editLayout.getEditText());
        this.leftPanel.showAtLocation(this.addButton, 81, 0, height);
    }

    /**
     * Hides the page grid with left_out or shows it with right_in; the select button appears only
     * outside view mode.
     */
    private void toggleSelectPanel() {
        if (this.bottomBar.getVisibility() == View.VISIBLE) {
            this.bottomBar.setVisibility(View.GONE);
            this.bottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        } else {
            this.bottomBar.setVisibility(View.VISIBLE);

            if (isNormalMode()) {
                this.ivToolbar.setVisibility(View.GONE);
                // Page reordering by drag is enabled only when isNormalMode() is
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

    /**
     * Prints through an ExportTask in PRINT_PDF mode. It shares exportHelper with startExport, so
     * neither starts while the other's task is running.
     */
    private void startPdfPrint() {
        if (this.exportHelper == null || exportHelper.getStatus() != AsyncTask.Status.RUNNING) {
            this.exportHelper = new ExportTask(this, this.notePath, this.noteModel, ExportMode.PRINT_PDF);
            this.exportHelper.execute(new Void[0]);
            return;
        }
        ToastHelper.showToastResId(this, R.string.fih_warning_already_running);
    }

    final void startExport() {
        if (this.exportHelper == null || exportHelper.getStatus() != AsyncTask.Status.RUNNING) {
            if (isNormalMode()) {
                this.exportHelper = new ExportTask(this, this.notePath, this.noteModel, this.exportFormat);
                this.exportHelper.execute(new Void[0]);
            } else {
                // Outside the isNormalMode() state the page is saved first, with
                // pendingAction 6 recorded instead of exporting here.
                this.pendingAction = 6;
                this.saveScrawlPage();
            }
        } else {
            ToastHelper.showToastResId(this, R.string.fih_warning_already_running);
        }
    }

    /**
     * When isAltMode() returns true, sharing is deferred: pendingAction 5 and the operator
     * are stored, and the scrawl page is saved first. Otherwise operator 3 opens page selection
     * and any other operator shares the current page, with a toast when nothing could be shared.
     */
    final void shareNote(int operator) {
        if (isAltMode()) {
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
     * Opens page selection for sharing as images, with the current page preselected; result 1241
     * does the sharing. Returns false for a note without pages.
     */
    private boolean startSharePageSelection() {
        boolean result = false;
        if (pageCount > 0) {
            Intent intent = new Intent(this, SelectPageActivity.class);
            intent.putExtra("type", NoteDataLibrary.SHARE_AS_IMAGE);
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
     * Builds a page's share text: its body text, a newline, then each text box, single-line box
     * and title item followed by a newline. Body Hi and one box A give Hi, newline, A, newline. A
     * page with empty body text yields null, even when it has text boxes.
     */
    private SpannableStringBuilder buildNoteText(NotePage note) {
        SpannableStringBuilder result = null;
        if (note != null) {
            SpannableStringBuilder title = note.getText();
            if (title != null && title.length() != 0) {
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

    /**
     * Sends the text through a chooser of other apps; null or empty text, or no target app, ends
     * in a toast instead.
     */
    private void shareText(SpannableStringBuilder content) {
        if (content == null || content.length() <= 0) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_share_empty_note);
        } else {
            Intent intent = new Intent();
            intent.setType("text/*");
            intent.setAction(Intent.ACTION_SEND);
            Intent chooseIntent = createShareChooser(intent, content);
            if (chooseIntent != null) {
                startActivity(chooseIntent);
            } else {
                ToastHelper.showToastResId(this, R.string.fih_notepad_ap_not_available);
            }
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
                // The check uses contains, so any package whose name contains this app's package
                // name is left out as well.
                if (!activityInfo.packageName.contains(getPackageName())) {
                    targetIntent.putExtra(Intent.EXTRA_TEXT, stripBracketTags(content.toString()));
                    targetIntent.setPackage(activityInfo.packageName);
                    targetIntent.setClassName(activityInfo.packageName, activityInfo.name);
                    targetShareIntent.add(targetIntent);
                }
            }
        }
        if (targetShareIntent.isEmpty()) {
            return result;
        }
        // The first target becomes the chooser's main intent and is removed from the list; the
        // rest go into EXTRA_INITIAL_INTENTS, so no app appears twice.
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
     * Concatenates the share text of the chosen pages in list order; pages without text add
     * nothing, and when every page is empty shareText shows the empty-note toast.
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
     * A single page is shared at once. With more pages, page selection opens with the current page
     * preselected and result 1241 shares the choice. No pages, or a single page with empty text,
     * return false.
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
            intent.putExtra("type", NoteDataLibrary.SHARE_AS_TEXT);
            intent.putExtra("default_page", currentPage);
            startActivityForResult(intent, 1241);
            result = true;
        }
        return result;
    }

    /**
     * Removes every bracketed run that contains no bracket itself. a[x]b[y] becomes ab, while
     * [[x]] becomes [] because only the inner pair matches.
     */
    private String stripBracketTags(String src) {
        String result = src;
        Pattern p = Pattern.compile("\\[[^\\[\\]]+\\]");
        Matcher m = p.matcher(result);
        while (m.find()) {
            String s = m.group();
            result = result.replace(s, "");
        }
        return result;
    }

    /**
     * Creates an empty file named bg, the current time in milliseconds and the suffix, in the
     * note's background folder. Returns null when the folder cannot be made or the file cannot be
     * created.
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
                Log.e(TAG, "io exception happens e=" + e);
            }
        }
        return result;
    }

    @Override
    public void onIndexSelected(int id) {
        // The brush tip appears once, for the brush, eraser and drawing buttons in states 0 or 3,
        // or for the handwriting and keyboard buttons in drawing state 2. Any selection also
        // closes the page grid.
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
            dismissMenuPanel();
        }
    }

    @Override
    public void onPairSelected(int id, int state) {
        // Routes the editing toolbar buttons: layout state changes, dialogs, object insertion,
        // undo and redo, and saving.
        switch (id) {
            case R.id.scrawl_brush:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[26], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4220, "edit_mode_drawing_btn");
                editLayout.setState(2);
                break;
            case R.id.share:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[35], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4225, "edit_mode_share_btn");
                showTextMode(true);
                showDialog(DIALOG_SHARE_NOTE_ID);
                break;
            case R.id.export:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[36], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4229, "edit_mode_export_btn");
                showTextMode(true);
                showDialog(DIALOG_EXPORT_NOTE_ID);
                break;
            case R.id.delete_page:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[34], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4227, "edit_mode_delete_page_btn");
                // Add stays disabled during the delete, and isSelectionVisible makes the next add
                // click do nothing.
                isSelectionVisible = true;
                addButton.setEnabled(false);
                deleteCurrentPage();
                break;
            case R.id.rename:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[33], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4226, "edit_mode_rename_btn");
                showDialog(DIALOG_RENAME_NOTE_ID);
                break;
            case R.id.setbg:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[37], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4228, "edit_mode_background_btn");
                showDialog(DIALOG_SET_BACKGROUND_ID);
                break;
            case R.id.note_edit_print:
                startPdfPrint();
                break;
            case R.id.note_edit_encrypt:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[38], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4230, "edit_mode_encryption_btn");
                // removeDialog drops the cached dialog, so onCreateDialog builds a fresh password
                // dialog each time.
                removeDialog(DIALOG_SETTING_PASSWORD_ID);
                showDialog(DIALOG_SETTING_PASSWORD_ID);
                break;
            case R.id.note_edit_cancel_encrypt:
                showDialog(DIALOG_REMOVE_PASSWORD_ID);
                break;
            case R.id.text_keyboard:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[25], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4218, "edit_mode_text_btn");
                editLayout.setState(0);
                toolView.textHighlightButton.setVisibility(View.VISIBLE);
                break;
            case R.id.text_handwrite:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[27], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4219, "edit_mode_handwriting_btn");
                editLayout.setState(3);
                toolView.textHighlightButton.setVisibility(View.GONE);
                break;
            case R.id.insert:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[28], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4221, "edit_mode_object_btn");
                toolView.showObjectGroup(-1);
                // With objects on the page the last one is focused; an empty page opens object
                // group 1 when state is not negative.
                if (objectLayout.getChildCount() > 0) {
                    editLayout.setState(1);
                    objectLayout.focusLastObject();
                } else if (toolView != null && state >= 0) {
                    toolView.showObjectGroup(1);
                    editLayout.setState(1);
                }
                break;
            case R.id.undo:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[30], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4222, "edit_mode_undo_btn");
                actionDispatcher.undo();
                break;
            case R.id.redo:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[31], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4223, "edit_mode_redo_btn");
                actionDispatcher.redo();
                break;
            case R.id.save:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[32], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4224, "edit_mode_save_btn");
                // Saving leaves edit mode first: analytics move to mode 0, view mode is set and
                // the grid closes.
                swapToolbarButtons(getMode(), 0);
                setNormalMode();
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    dismissMenuPanel();
                }
                // AppFlags.isOneImage() decides in startSharing whether the note is written; it is
                // set here when AppFlags.isNetworkChecked() is true.
                if (AppFlags.isNetworkChecked()) {
                    AppFlags.setOneImage(true);
                }
                saveNote();
                break;
            case R.id.textbox_bg:
                showDialog(DIALOG_SET_TEXTBOX_BACK_ID);
                break;
            case R.id.insert_textbox:
                AnalyticsTracker.trackEvent(this, "object_textbox", "object_textbox", 1);
                AnalyticsTracker.recordEvent(this, 437, 4271, "object_textbox");
                showDialog(DIALOG_CONFIRM_REF_ID);
                break;
            case R.id.insert_image:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[29], "pass", 1);
                AnalyticsTracker.recordEvent(this, 437, 4272, "object_image");
                showDialog(DIALOG_INSERT_IMAGE_ID);
                break;
            case R.id.insert_collage_image:
                Intent intent = new Intent();
                intent.setClass(this, CollageSelectActivity.class);
                startActivityForResult(intent, 2006);
                // Orientation stays locked until the collage result arrives.
                orientationLocker.lockOrientation();
                break;
            case R.id.insert_contact:
                AnalyticsTracker.trackEvent(this, "object_contact", "object_contact", 1);
                AnalyticsTracker.recordEvent(this, 437, 4273, "object_contact");
                dispatchPermissionRequest(674);
                break;
            case R.id.insert_clip_art:
                AnalyticsTracker.trackEvent(this, "object_clip_art", "object_clip_art", 1);
                AnalyticsTracker.recordEvent(this, 437, 4274, "object_clip_art");
                Intent clipIntent = new Intent(this, SelectClipArtActivity.class);
                startActivityForResult(clipIntent, 1244);
                break;
            case R.id.insert_shape:
                AnalyticsTracker.trackEvent(this, "object_sharp", "object_sharp", 1);
                AnalyticsTracker.recordEvent(this, 437, 4275, "object_sharp");
                Intent shapeIntent = new Intent(this, SelectShapePathActivity.class);
                startActivityForResult(shapeIntent, 1246);
                break;
            case R.id.insert_clipboard:
                AnalyticsTracker.trackEvent(this, "object_clipboard", "object_clipboard", 1);
                AnalyticsTracker.recordEvent(this, 437, 4276, "object_clipboard");
                showClipboardPopup();
                break;
            case R.id.insert_time:
                AnalyticsTracker.trackEvent(this, "object_time", "object_time", 1);
                AnalyticsTracker.recordEvent(this, 437, 4277, "object_time");
                // Time and date boxes are added at once, with type 0 or 1, and the layout enters
                // object state 1.
                NoteItem item = NoteFiles.createItem(noteModel, NoteObjectType.NOTE_TIME);
                DateTimeBox2 time = new DateTimeBox2(this, objectLayout, item);
                time.applyType(0, true);
                time.setOptionMenu(toolView);
                objectLayout.addObject(time, true);
                editLayout.setState(1);
                break;
            case R.id.insert_date:
                AnalyticsTracker.trackEvent(this, "object_date", "object_date", 1);
                AnalyticsTracker.recordEvent(this, 437, 4278, "object_date");
                item = NoteFiles.createItem(noteModel, NoteObjectType.NOTE_DATE);
                DateTimeBox2 date = new DateTimeBox2(this, objectLayout, item);
                date.applyType(1, true);
                objectLayout.addObject(date, true);
                editLayout.setState(1);
                break;
            case R.id.insert_reminder:
                AnalyticsTracker.trackEvent(this, "object_reminder", "object_reminder", 1);
                AnalyticsTracker.recordEvent(this, 437, 4279, "object_reminder");
                dispatchPermissionRequest(676);
                break;
            case R.id.insert_weather:
                AnalyticsTracker.trackEvent(this, "object_weather", "object_weather", 1);
                AnalyticsTracker.recordEvent(this, 437, 4280, "object_weather");
                showDialog(DIALOG_INSERT_WEATHER_ID);
                break;
            case R.id.insert_location:
                AnalyticsTracker.trackEvent(this, "object_location", "object_location", 1);
                AnalyticsTracker.recordEvent(this, 437, 4281, "object_location");
                // Location and map insertion share the location permission; 666 inserts a location
                // box and 668 opens a map.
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
     * A reminder takes the note title as its name, so it needs one; the reminder editor returns in
     * result 1251, which inserts the reminder icon.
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
     * Adds an empty contact box, focuses it and enters object state 1.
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
     * Uses GoogleMapActivity when Google Play services are available and BaiduMapActivity
     * otherwise; result 1245 inserts the map image.
     */
    private void insertMapObject() {
        AnalyticsTracker.trackEvent(this, "object_map", "object_map", 1);
        AnalyticsTracker.recordEvent(this, 437, 4282, "object_map");
        boolean available = GeocoderUtils.isGooglePlayServicesAvailable(this);
        Intent intent = available ? new Intent(this, GoogleMapActivity.class) : new Intent(
                this, BaiduMapActivity.class);
        startActivityForResult(intent, 1245);
    }

    /**
     * Runs before each showDialog. The rename field gets the current title with all of it
     * selected, and the remove-password field is cleared.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_EXPORT_NOTE_ID:
                removeDialog(id);
                onCreateDialog(id);
                break;
            case DIALOG_RENAME_NOTE_ID:
                EditText renameText = (EditText) dialog
                        .findViewById(R.id.common_input_dlg_edit_text);
                renameText.setText(titleView.getText());
                renameText.setSelection(0, titleView.getText().length());
                break;
            case DIALOG_REMOVE_PASSWORD_ID:
                ((EditText) dialog.findViewById(R.id.password)).setText("");
                break;
            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog is built on the themed context from wrapThemedContext.
        Context context = wrapThemedContext(this);
        Dialog dialog;
        switch (id) {
        case DIALOG_INSERT_IMAGE_ID:
            // Rows are icon and label pairs, and the row index is the position given to the click
            // listener: 0 is picture, 1 is capture.
            IconListAdapter adapter1 = new IconListAdapter(this);
            adapter1.addAll(
                new int[][]{
                    {R.drawable.note_picture_icon, R.string.fih_notepad_insert_picture},
                    {R.drawable.note_camera_icon, R.string.fih_notepad_insert_capture}
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_insert_image)
                .setAdapter(adapter1, new ImageSourceClickListener(this))
                .create();
            break;

        case DIALOG_SET_BACKGROUND_ID:
            // Row 0 is the default background, row 1 the gallery.
            IconListAdapter adapter2 = new IconListAdapter(this);
            adapter2.addAll(
                new int[][]{
                    {R.drawable.note_default_icon, R.string.fih_note_background_default},
                    {R.drawable.note_picture_icon, R.string.fih_note_background_gallery},
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_note_select_background)
                .setAdapter(adapter2, new BackgroundSourceClickListener(this))
                .create();
            break;

        case DIALOG_CHOOSE_BACKGROUND_ID:
            // Row 0 applies the chosen background to the current page, row 1 to every page.
            IconListAdapter adapter3 = new IconListAdapter(this);
            adapter3.addAll(
                new int[][]{
                    {R.drawable.note_curpage_icon, R.string.fih_note_set_to_currentpage},
                    {R.drawable.note_allpage_icon, R.string.fih_note_set_to_allpage},
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_note_set_background)
                .setAdapter(adapter3, new BackgroundChoiceClickListener(this))
                .create();
            break;

        case DIALOG_SHARE_NOTE_ID:
            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_edit_menu_share)
                .setItems(R.array.share_note_dialog, new ShareTypeClickListener(this))
                .create();
            break;

        case DIALOG_CONFIRM_EXIT_ID:
            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_exit_note_title)
                .setMessage(R.string.note_exit_note_message)
                .setPositiveButton(android.R.string.ok, new FinishClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
            break;
        case DIALOG_EXPORT_NOTE_ID:
            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_menu_export)
                .setItems(R.array.export_note_dialog, new ExportTypeClickListener(this))
                .create();
            break;

        case DIALOG_CONFIRM_REF_ID:
            IconListAdapter adapter4 = new IconListAdapter(this);
            // Row 0 adds a single-line text box, row 1 a multi-line one.
            adapter4.addAll(
                new int[][]{
                    {R.drawable.note_text_singleline_icon,
                        R.string.note_object_text_singleline},
                        {R.drawable.note_text_multipleline_icon,
                            R.string.note_object_text_multipleline}
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_insert_texbox)
                .setAdapter(adapter4, new NewTextBoxClickListener(this))
                .create();
            break;

        case DIALOG_INSERT_WEATHER_ID:
            IconListAdapter adapter5 = new IconListAdapter(this);
            adapter5.addAll(
                new int[][]{
                    {R.drawable.note_weather_image_icon,
                        R.string.note_weather_image_only},
                        {R.drawable.note_weather_text_icon,
                            R.string.note_weather_image_text}
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_insert_weather)
                .setAdapter(adapter5, new NoteWeatherDialogListener(this))
                .create();
            break;

        case DIALOG_SET_TEXTBOX_BACK_ID:
            IconListAdapter adapter6 = new IconListAdapter(this);
            // Four rows: none, color, paper and gallery.
            adapter6.addAll(
                new int[][]{
                    {R.drawable.note_none_icon,
                        R.string.textbox_back_none},
                        {R.drawable.note_color_icon,
                            R.string.textbox_back_color},
                            {R.drawable.note_default_icon,
                                R.string.textbox_back_paper},
                                {R.drawable.note_picture_icon,
                                    R.string.textbox_back_gallery}
                });

            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.textbox_back_set)
                .setAdapter(adapter6, new TextBoxActionListener(this))
                .create();
            break;

        case DIALOG_RENAME_NOTE_ID:
            View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.common_input_dialog, null);
            final EditText editText = (EditText) dialogView
                .findViewById(R.id.common_input_dlg_edit_text);
            editText.requestFocus();

            final AlertDialog renameDialog = (AlertDialog) new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_menu_rename)
                .setView(dialogView)
                .setPositiveButton(R.string.ok,
                    new TextInputConfirmListener(this, editText))
                .setNegativeButton(R.string.cancel, null)
                .create();
            // The keyboard opens together with the rename dialog.
            renameDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            editText.addTextChangedListener(
                new TitleTextWatcher(this, renameDialog, editText));

            dialog = renameDialog;
            break;

        case DIALOG_SETTING_PASSWORD_ID:
            // The password dialog reports through uiHandler and receives noteName.
            dialog = new PasswordDialog(wrapThemedContext(this), uiHandler, noteName)
                .getDialog();
            break;

        case DIALOG_REMOVE_PASSWORD_ID:
            LayoutInflater factory = (LayoutInflater) wrapThemedContext(this)
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View textEntryView = factory.inflate(R.layout.remove_password, null);
            final EditText password = (EditText) textEntryView.findViewById(R.id.password);
            CheckBox showPassword = (CheckBox) textEntryView.findViewById(R.id.show_password);
            // Show or hide password
            showPassword
                    .setOnCheckedChangeListener(new PasswordVisibilityListener(this, password));
            dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.note_remove_password)
                    .setView(textEntryView)
                    .setPositiveButton(
                            R.string.ok,
                            new OldPasswordConfirmListener(this, password, textEntryView))
                            .setNegativeButton(
                                    R.string.cancel,
                                    new HideKeyboardDialogListener(this, textEntryView))
                    .create();
            DimenUtils.adjustDialogWidth(dialog);
            break;

        case DIALOG_CONTACTS_LIMIT_ID:
            dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.contacts_limit_warning)
                .setMessage(R.string.contacts_limit_too_much_contacts)
                .setPositiveButton(R.string.ok, null)
                .create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    /**
     * Blank names, and names equal to the current title ignoring case such as trip for Trip, are
     * ignored. A new name only changes the title view; AppFlags.setOneImage(true) makes the next
     * save write it through saveTitle.
     */
    void renameNote(String newName) {
        String oldName = titleView.getText().toString();
        if (!newName.trim().isEmpty() && !newName.equalsIgnoreCase(oldName)) {
            AppFlags.setOneImage(true);
            titleView.setText(newName);
        } else {
            Log.i(TAG, "rename: empty name");
        }
    }

    /**
     * Shows the progress dialog and runs BackgroundLoadTask on a new thread.
     */
    final void saveInBackground() {
        showProgress();
        new Thread(new BackgroundLoadTask(this)).start();
    }

    /**
     * Decodes cropFile as the page background, falling back to fileUri when the crop has no usable
     * size. Returns false when both are unusable or any step throws.
     */
    final boolean loadBackgroundBitmap() {
        boolean ok = true;
        final ContentResolver cNoteEventHandler = getContentResolver();

        ParcelFileDescriptor pfd = null;
        try {
            pfd = cNoteEventHandler.openFileDescriptor(Uri.fromFile(cropFile), "r");
            BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
            // The first pass reads only the image dimensions, without pixels.
            boundsOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, boundsOpts);
            if (boundsOpts.outWidth < 1 || boundsOpts.outHeight < 1) {
                // The cropped file is unusable, fall back to the picked image
                pfd.close();
                pfd = cNoteEventHandler.openFileDescriptor(fileUri, "r");
                BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, boundsOpts);
                if (boundsOpts.outWidth < 1 || boundsOpts.outHeight < 1) {
                    ToastHelper.showToastResId(this, R.string.image_is_invalid);
                    pfd.close();
                    return false;
                }
            }

            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inSampleSize = 1;
            decodeOpts.inPreferQualityOverSpeed = false;
            decodeOpts.inPurgeable = true;
            backgroundBitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, decodeOpts);
            // An image larger than the page in either side is scaled to exactly the page size, so
            // its aspect ratio is not kept: 2000 by 1000 on a 1080 by 1311 page becomes 1080 by
            // 1311.
            if (backgroundBitmap.getWidth() > pageSize[0] ||
                backgroundBitmap.getHeight() > pageSize[1]) {
                // Shrink to the page size
                backgroundBitmap = Bitmap.createScaledBitmap(
                    backgroundBitmap, pageSize[0], pageSize[1], false);
            }
            pfd.close();

            // Stored in the database helper's cache under the crop file's path, then set as the
            // page background.
            com.garraro.sc002.data.DatabaseHelper cache = NotesApplication.getInstance().getDatabaseHelper();
            cache.putBitmap(cropFile.getAbsolutePath(), backgroundBitmap);
            backgroundLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        } catch (Exception e) {
            ok = false;
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return ok;
    }

    /**
     * Asks an image picker for a crop in the page's aspect ratio and size, written as JPEG into a
     * new file from createBackgroundFile. Result 1239 continues the flow once cropFile is set.
     */
    final Intent createCropIntent() {
        cropFile = createBackgroundFile(".jpg");

        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setDataAndType(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", pageSize[0]);
        intent.putExtra("aspectY", pageSize[1]);
        intent.putExtra("outputX", pageSize[0]);
        intent.putExtra("outputY", pageSize[1]);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("output", Uri.fromFile(cropFile));
        intent.putExtra("outputFormat",
            Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    final void startGalleryPicker() {
        try {
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("image/*");

            startActivityForResult(intent, IMAGE_PICK_CODE);
            // Orientation is locked only after the picker has actually started. If no activity
            // handles the intent, the exception skips the lock and shows a toast. orientationLocker
            // must be assigned before this runs.
            orientationLocker.lockOrientation();
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_ap_not_available);
        }
    }

    /**
     * Captures a photo into the DCIM folder under the app's storage path with a name from
     * createImageFileName; result 1235 inserts it.
     */
    final void startCameraCapture() {
        String rootDir = NotesApplication.getInstance().getStoragePath();
        String dirPath = rootDir  + File.separator + Environment.DIRECTORY_DCIM;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileName = createImageFileName();
        cameraFile = new File(dirPath, fileName);

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, IMAGE_CAPTURE_CODE);
            orientationLocker.lockOrientation();
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_ap_not_available);
        }
    }

    /**
     * Builds IMG_ followed by the date and time as yyyyMMdd_HHmmss and .jpg; the US locale keeps
     * the digits ASCII on every device.
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat(
            "'IMG'_yyyyMMdd_HHmmss", Locale.US);
        return format.format(date) + ".jpg";
    }

    /**
     * Inserts the deferred picker image into a new image box; a load result of 0 starts the save
     * task. pendingUri is cleared whether or not the load worked.
     */
    private void insertPendingImage() {
        NoteItem anchorObject = NoteFiles.createItem(noteModel, NoteObjectType.NOTE_IMAGE);
        ImageBox view = new ImageBox(this, objectLayout, anchorObject, true);

        if (view.loadImage(pendingUri) == 0) { // Succeed to load image
            imageTask = new SaveInsertImageTask(this);
            imageTask.setTarget(view, false);
            imageTask.execute(pendingUri);
        }
        pendingUri = null;
    }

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
        handledByParent = false;
        Uri selectedImage = null;
        // Each case handles one request; an early return skips the call to super at the end.
        switch (requestCode) {
            case 1234:
            case 1235:
                // A cancelled pick, or no object layout, unlocks orientation and stops.
                if (resultCode != RESULT_OK || objectLayout == null) {
                    if (orientationLocker != null) {
                        orientationLocker.unlockOrientation();
                    }
                    return;
                }
                if ((objectLayout.getWidth() <= 0) || (objectLayout.getHeight() <= 0)) {
                    // With no data and no camera file there is nothing to defer.
                    if ((data == null) && (cameraFile == null)) {
                        return;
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
                    // the layout has no size yet, so the image is inserted later
                    hasPendingUri = true;
                    pendingUri = selectedImage;
                    return;
                }
                // Nothing came back: orientation is unlocked and the last image, if any, is
                // focused again.
                if ((data == null) && (cameraFile == null)) {
                    if (orientationLocker != null) {
                        orientationLocker.unlockOrientation();
                    }
                    if (objectLayout.getImageCount() > 0) {
                        objectLayout.focusLastObject();
                    }
                    break;
                }
                // Gallery results carry the URI in data; camera results use cameraFile, which the
                // media scanner then indexes.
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

            case 1236: {
                // Adds the picked contact's name and data1 to the focused contact box. buildPopup
                // runs first, even when the pick was cancelled.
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
                // Set before showDialog(DIALOG_CHOOSE_BACKGROUND_ID). currentFrame changes only when the result's type is 1;
                // otherwise it keeps its earlier value, which starts as -1.
                currentPageIndex = 1;
                Bundle extras = data.getExtras();
                if (extras.getInt("type") == 1) {
                    currentFrame = extras.getInt("res");
                }
                showDialog(DIALOG_CHOOSE_BACKGROUND_ID);
                break;
            }

            case 1239:
                // Gallery image for the page background: the picked URI becomes fileUri and the
                // choice dialog opens with currentPageIndex 2.
                if (resultCode != RESULT_OK || cropFile == null) {
                    return;
                }
                if (data != null) {
                    fileUri = data.getData();
                }
                currentPageIndex = 2;
                showDialog(DIALOG_CHOOSE_BACKGROUND_ID);
                break;

            case 1240: {

                if (resultCode != RESULT_OK || data == null) {
                    return;
                }

                // Tags are reloaded from the returned track, and removeEmptyPages re-reads the
                // page count, reopens a valid page and saves.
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
                // The empty list is replaced at once by the checked_list extra.
                ArrayList<Integer> list = new ArrayList<Integer>();

                list = data.getIntegerArrayListExtra("checked_list");

                int shareType = data.getIntExtra("type", NoteDataLibrary.SHARE_AS_IMAGE);
                if (list == null || list.size() <= 0) {
                    return;
                }
                if (shareType == NoteDataLibrary.SHARE_AS_IMAGE) {
                    // The indexes are copied into an Integer array for the task's varargs.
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

                // Replaces the image of the focused box; its selection is reset even when the pick
                // was cancelled. Any load result other than -1 starts the save task.
                ImageBox imageBox1 = objectLayout.getCurrentImageBox();
                if (imageBox1 != null) {
                    imageBox1.resetSelecting();
                    if ((resultCode == RESULT_OK) && (data != null)) {
                        try {
                            Uri imageUri = data.getData();
                            AppFlags.setOneImage(true);
                            int ret = imageBox1.loadImage(imageUri);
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

                // The focused object is cast to LocationBox; a picked address replaces its text.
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
                // Type 0 adds a clip art image, 1 adds a shape object and returns at once, 2 adds
                // a NOTE_CONTINUS image. Any other type keeps the stamp1 drawable and the clip art
                // type.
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
                // The shape id in res becomes a ClipartObject, added in object state 1.
                int shape = extra.getInt("res");
                NoteFile model1 = noteModel;
                NoteItem nt1 = NoteFiles.createItem(model1, NoteObjectType.NOTE_SHAPE);
                ClipartObject ClipObj1 = new ClipartObject(this, objectLayout, nt1, shape, true);
                objectLayout.addObject(ClipObj1, true);
                editLayout.setState(1);
                break;
            }

            case 1247: {
                // Loads the picked phone entries into the focused contact box unless there are
                // more than MAX_EMAIL_COUNT.
                ContactBox contactBox = objectLayout.getCurrentContactBox();
                if (contactBox == null) {
                    return;
                }
                contactBox.buildPopup();
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Integer> numberIds = data
                            .getIntegerArrayListExtra("android.intent.action.multiselect.phonenumberid");
                    if (numberIds != null && numberIds.size() >= 0) {
                        if (numberIds.size() <= MAX_EMAIL_COUNT) {
                            new ContactListLoaderTask(Objects.requireNonNull(contactBox), numberIds).execute();
                        } else {
                            showDialog(DIALOG_CONTACTS_LIMIT_ID);
                        }
                    }
                }
                break;
            }

            case 1248:

                if (resultCode != RESULT_OK) {
                    return;
                }
                // Both text box background flows end here; the bitmap comes from NotesApplication.
                applyTextBoxBackground();
                break;

            case 1249: {

                if (resultCode != RESULT_OK) {
                    return;
                }
                // Opens the text box background editor for the picked image with the box's inner
                // size, the holder size minus the object's offsets: 400 by 300 with offsets 20 and
                // 20 gives 380 by 280. Result 1250 applies it.
                String imageURI = null;
                if (data != null) {
                    Uri uri = data.getData();
                    imageURI = uri.toString();
                }
                Intent callrect = new Intent(this, TextBoxBgGalleryActivity.class);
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
                // Inserts the reminder icon as an image object once the reminder is set.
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
                // Results of pickContacts' three pickers: 2000 brings data ids, 2001 phone number
                // ids and 2002 one contact URI; InsertTextTask receives whichever applies.
                if ((resultCode == RESULT_OK) && (data != null)) {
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

                // Contact box picks by data id, with the same MAX_EMAIL_COUNT limit as 1247.
                ContactBox contactBox = objectLayout.getCurrentContactBox();
                if (contactBox == null) {
                    return;
                }
                contactBox.buildPopup();
                if ((resultCode == RESULT_OK) && (data != null)) {
                    long[] ids = data.getLongArrayExtra("com.mediatek.contacts.list.pickdataresult");
                    if (ids != null && ids.length > 0) {
                        if (ids.length > MAX_EMAIL_COUNT) {
                            showDialog(DIALOG_CONTACTS_LIMIT_ID);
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
                            showDialog(DIALOG_CONTACTS_LIMIT_ID);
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
                // A cancelled collage unlocks orientation and adds nothing.
                if (data == null) {
                    if (orientationLocker != null) {
                        orientationLocker.unlockOrientation();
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
                if (imageBox4.loadImage(imageUri) == 0) {
                    imageTask = new SaveInsertImageTask(this);
                    imageTask.setTarget(imageBox4, false);
                    imageTask.execute(imageUri);
                }
                break;
            }

            case 2010:
                if (data != null) {
                    AppFlags.setOneImage(true);
                    // Tag ids and names from the tag dialog; saveTags writes the names on the next
                    // save.
                    attachments = data.getIntegerArrayListExtra("checkTagsId");
                    checkedTagNames = data.getStringArrayListExtra("checkTagsNames");
                    setTagCount(attachments.size());
                }
                break;

            case 2011:
                if (data != null) {
                    AppFlags.setOneImage(true);
                    // Book picked in NotebookDialog; a null name keeps the current book.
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
     * Applies the bitmap from NotesApplication to the focused text box and records it as
     * NOTE_OBJECT_SETTEXTBOXBACKGROUND with the payload object, bitmap, null, false and page
     * index.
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
        // The old state is cleaned up first: 0 drops text focus, 1 leaves object editing, 3 hides
        // the handwriting keys. State 2 needs nothing here.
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

        // Then the new state is prepared; states 0 and 2 need nothing here. The tool view switches
        // last.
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
            toolView.switchToolMode(oldRange, newRange);
    }

    /**
     * Hides the page grid and reports whether it was showing.
     */
    public boolean dismissMenuPanel() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: ignored while loadNoteText's step 7 is pending, then closes
        // the grid, then leaves edit mode with a save, then saves pending changes. Only when none
        // applies does the default back run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pendingAction == 7) {
                return true;
            }
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
                return true;
            }
            if (isAltMode()) {
                swapToolbarButtons(getMode(), 0);
                setNormalMode();
                saveNote();
                return true;
            }
            if (AppFlags.isOneImage()) {
                AppFlags.setOneImage(true);
                saveNote();
                return true;
            }
            // A new note with a password has its folder cleared except for the metadata before the
            // default back closes it.
            if (isNewNote && (noteName != null) && (!noteName.isEmpty())) {
                ZipUtils.clearFolderExceptMeta(notePath);
            }
        }
        // Delete first tries to merge into the previous page; at offset 0 with no text the
        // formatting returns to defaults. The key is always reported as handled.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            mergeWithPreviousPage();
            Editable currentText = editText.getText();
            int currentTextLength = currentText.length();
            int textSelectionStart = editText.getSelectionStart();
            int textSelectionEnd = editText.getSelectionEnd();
            if ((textSelectionStart == textSelectionEnd)
                    && (textSelectionStart != -1) && (textSelectionEnd != -1)) {
                if ((textSelectionStart == 0) && (currentTextLength == 0)) {// backspace at the beginning.
                    resetEditorFormat();
                    toolView.refreshTextToolState();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Resets the field's typing style: black, no background or underline, normal face, the note's
     * text size (20 without a model), and no alignment or character spans.
     */
    private void resetEditorFormat() {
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

    /**
     * Drops the cached image of this note, marks view mode and hides the handwriting keys before
     * trySave.
     */
    final void saveNote() {

        new ImageLoader().removeBitmap(notePath);
        isViewMode = true;
        if (deleteButton.getVisibility() == View.VISIBLE) {
            deleteButton.setVisibility(View.GONE);
            enterButton.setVisibility(View.GONE);
            cameraImageView.setVisibility(View.GONE);
        }
        trySave();
    }

    /**
     * An indeterminate spinner the user cannot dismiss; hideProgress closes it.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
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
        // dismiss can throw when the window is already gone; the exception is only logged.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Trims the title; a blank one gets a generated title. Only a title different from the model's
     * sets the write flag.
     */
    private void saveTitle() {
        String title = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            title = buildNoteTitle();
            titleView.setText(title);
        }
        if (!title.equals(noteModel.getTitle())) {
            noteModel.setTitle(title);
            AppFlags.setOneImage(true);
        }
    }

    /**
     * Tag names are written only when some were chosen; the write flag is set either way.
     */
    private void saveTags() {
        if (checkedTagNames != null && checkedTagNames.size() > 0) {
            noteModel.setPageList(checkedTagNames);
        }
        AppFlags.setOneImage(true);
    }

    /**
     * Writes the note: hides the keyboard, stores the lock as encryption, records whether the
     * recording file exists and its tags, then saves under the current time in milliseconds.
     * Always returns true.
     */
    private boolean saveNoteData() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
        if (attachFile != null && attachFile.isFile() && attachFile.exists()) {
            hasAttachment = true;
            noteModel.setDirty(true);
            noteModel.setStyles(noteInfoView.getAutoTags());
            noteModel.setFileNames(noteInfoView.getManualTags());
        } else {
            hasAttachment = false;
            noteModel.setDirty(false);
        }

        noteModel.saveAs(String.valueOf(System.currentTimeMillis()));

        return true;
    }

    /**
     * Stores the page's drawing, refreshes the page and then runs the deferred step in
     * pendingAction. Returns false when it skipped the storing.
     */
    final boolean saveScrawlPage() {
        // With AppFlags.isNetworkChecked() false and the page reporting isModified(), only the
        // deferred step runs.
        if (!com.garraro.sc002.device.AppFlags.isNetworkChecked() && currentNote != null && currentNote.isModified()) {
            handlePendingAction();
            return false;
        }
        // An empty brush removes the page's first scrawl item. A pending drawing, or any drawing
        // while AppFlags.isOneImage() is true, is added as a new scrawl item holding the brush
        // bitmap.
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
        // The page bitmap is refreshed from a screenshot before the page is reopened and the brush
        // cleared.
        currentNote.setBitmap(editLayout.getScreenShot());
        openPage(currentPage, false);
        editLayout.clearBrush();
        com.garraro.sc002.device.AppFlags.setNetworkChecked(false);
        handlePendingAction();
        return true;
    }

    /**
     * In one-image mode, note data and tags are saved first and SaveNoteTask then runs in the
     * background. Otherwise there is nothing to save and only the views are refreshed.
     */
    private void startSharing() {
        saveTitle();
        if (com.garraro.sc002.device.AppFlags.isOneImage()) {
            saveNoteData();
            saveTags();
            new SaveNoteTask(this).execute(new Void[0]);
        } else {
            refreshViewState();
        }
    }

    /**
     * Runs the step stored in pendingAction and clears it; 3 only clears it. Steps 0, 1 and 7 move
     * one page, 4 moves to animationIndex, 2 adds a page, 5 shares with pageMode and 6 exports.
     * The grid refreshes after every call.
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
                // The direction follows the target: a lower index slides back, a higher or equal
                // one forward.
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
                // Same share logic as shareNote, run now that the drawing is stored.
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
                // Step 7 also sets isMapVisible, which slidePage clears after the switch.
                ++currentPage;
                isMapVisible = true;
                slidePage(true, false, false);
                gridView.setSelectedPage(currentPage);
            }
        }
        refreshPageGrid();
    }

    /**
     * Switches to currentPage with a 300 ms slide. forward picks the direction, forceSwitch adds a
     * new page after the current one instead of opening it, and forceLoad opens the page's
     * description rather than its text.
     */
    private void slidePage(boolean forward, boolean forceSwitch, boolean forceLoad) {
        // Snapshot of the current page, shown on top while the new page slides in
        View contentView = findViewById(R.id.content_area);
        // The snapshot bitmap is made once at the content size in RGB_565, two bytes per pixel,
        // then cleared and redrawn on every switch.
        if (cachedBitmap == null) {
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
        // The overlay is removed from any parent before it is added on top of the page.
        backgroundLayout.removeView(ivAttach);
        if (ivAttach.getParent() != null) {
            ((ViewGroup)ivAttach.getParent()).removeView(ivAttach);
        }
        backgroundLayout.addView(ivAttach);
        prepareForPageChange();
        if (forceSwitch) {
            // isLoaded, set by the add button, builds the page from the template's assets and is
            // cleared; otherwise the default notebook asset is used.
            if (isLoaded) {
                isLoaded = false;
                addNewPage(FileNameGenerator.buildAssetPath(templateIndex, lastSelectedIndex));
            } else {
                addNewPage("/assets/Notebook_8/");
            }
            // The tag flag tells whether the page went in before the last page (true) or became
            // the last (false).
            if (currentPage != pageCount - 1) {
                noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.TagAction.ADD_PAGE, true);
            } else {
                noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.TagAction.ADD_PAGE, false);
            }
        } else {
            // A page that cannot be opened sends message 3 and skips the animation.
            if (!openPage(currentPage, forceLoad)) {
                uiHandler.sendEmptyMessage(3);
                return;
            }
            noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.TagAction.SWITCH_PAGE, null);
        }
        if (isMapVisible) {
            isMapVisible = false;
        }
        // Values are fractions of the screen width w. Forward: the first animator runs 1 to 0 and
        // the snapshot animator 0 to -1; backward: -1 to 0 and 0 to 1.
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
        final AnimatorSet slideSet = new AnimatorSet();
        slideSet.setInterpolator(new LinearInterpolator());
        // Both animators run together for 300 ms at constant speed.
        slideSet.setDuration(300L);
        slideSet.playTogether(valueAnimator, animator2);
        slideSet.start();
    }

    /**
     * Brings the editor to a neutral state before another page loads: resets the layout state,
     * hides the zoom map and the keyboard and closes the tool popups.
     */
    protected void prepareForPageChange() {
        com.garraro.sc002.device.AppFlags.setWarningEnabled(true);
        editLayout.resetState();
        if (pageZoomView != null && pageZoomView.getVisibility() == View.VISIBLE) {
            pageZoomView.setVisibility(View.GONE);
        }
        com.garraro.sc002.device.AppFlags.setWarningEnabled(false);
        // An eraser left on over an empty drawing is switched off, and drawing state 2 is set
        // again.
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
     * Refuses to save an empty note: no content, no title, no recording path, at most one page and
     * no pending write give a toast and message 4. Otherwise the layout returns to text state 0,
     * the drawing is stored and the note written.
     */
    private void trySave() {
        dismissPopups();
        if (editLayout.isContentEmpty() && titleView.getText().length() <= 0 && noteInfoView.getFilePath() == null && pageCount <= 1 && !com.garraro.sc002.device.AppFlags.isOneImage()) {
            com.garraro.sc002.device.ToastHelper.showToastResId(this, R.string.fih_notepad_content_empty);
            uiHandler.sendEmptyMessage(4);
            return;
        }
        editLayout.setState(0);
        saveScrawlPage();
        startSharing();
    }

    /**
     * Default title: the template name, if any, then an underscore and the current time as
     * yyyyMMdd_HHmm in the default locale, made unique by makeUniqueTitle.
     */
    private String buildNoteTitle() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm");
        String title = format.format(date);
        if (templateIndex >= 0 && templateIndex < TemplateResources.templateNameIds.length) {
            title = String.valueOf(getString(TemplateResources.templateNameIds[templateIndex])) + "_" + title;
        }
        return makeUniqueTitle(title);
    }

    private String makeUniqueTitle(String base) {
        String title;
        // Titles in the same folder (type 0) starting with base_ are read, then the first free
        // two-digit suffix is taken. With base_01 and base_02 taken the result is base_03; past 99
        // the suffix grows to three digits.
        String result = String.valueOf(base) + "_";
        ArrayList<String> exists = new ArrayList<String>();
        Cursor cursor = null;
        try {
            Intent intent = getIntent();
            long folderId = intent != null ? intent.getLongExtra("folder_id", 0L) : 0L;
            // In SQL LIKE an underscore matches any single character, so the query can return
            // extra titles; only exact matches in the list block a suffix.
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
     * Inserts text at the caret of the given field, or replaces the selection with it, and stores
     * start + 1 in insertPosition for afterTextChanged.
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
                Log.e(TAG, "BUG: invalid insert position, set to 0");
                pos = 0;
            }
            if (start == end) {
                // Non-empty text inserted at the caret sets the field's handwriting status.
                if (text != null && text.length() > 0) {
                    editText.setHandWriteStatus(true);
                }
                editText.getEditableText().insert(pos, text);
            } else {
                editText.getEditableText().replace(start, end, text);
            }
            pos++;
            try {
                editText.setSelection(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            insertPosition = start + 1;
        } else {
            Log.e(TAG, "BUG: invalid selection position, ignore");
        }
    }

    /**
     * Jumps to a 1-based page from outside, only in view mode while no slideshow runs. Page 3
     * becomes index 2; values above pageCount are ignored.
     */
    public void checkMode(int fromPage) {
        if (!isNormalMode() || imageModeView.getVisibility() == View.VISIBLE) return;
        if (fromPage < 0 || fromPage > pageCount) return;
        fromPage--;
        if (fromPage > currentPage) {
            navigatePage(true, fromPage);
        } else if (fromPage < currentPage) {
            navigatePage(false, fromPage);
        }
    }

    /**
     * The navigation bar counts only on API 21 and later, when a bar exists and in portrait;
     * otherwise 0.
     */
    private static int getNavigationBarHeight(Context context) {
        if (Build.VERSION.SDK_INT >= 21
                && com.garraro.sc002.device.NavigationBarUtil.hasNavigationBar()
                && isPortrait(context)) {
            return com.garraro.sc002.device.NavigationBarUtil.getNavigationBarHeight(context);
        }
        return 0;
    }

    private static boolean isPortrait(Context context) {
        // Configuration orientation 1 is ORIENTATION_PORTRAIT.
        return context.getResources().getConfiguration().orientation == 1;
    }

    /**
     * Shows noteInfoView in a popup at the bottom left, above the bottom bar and any navigation
     * bar. View mode opens it for playback of the current page; edit mode for recording, with the
     * record icon reset.
     */
    private void showPageMenu() {
        int height = bottomBarLayout.getHeight();
        height += getNavigationBarHeight(this);
        if (isNormalMode()) {
            noteInfoView.setPreviewMode(true, currentPage + 1);
        } else {
            noteInfoView.setPreviewMode(false, currentPage + 1);
            addImageButton.clearAnimation();
            addImageButton.setImageResource(R.drawable.note_record);
        }
        int width = -1;
        // Width is MATCH_PARENT except in landscape with a navigation bar, where the display width
        // in pixels is used.
        if (com.garraro.sc002.device.NavigationBarUtil.hasNavigationBar()) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == 2) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
        }
        // The popup is built once with RecordBlinkOnDismissListener; onPause and
        // onConfigurationChanged drop it so it is built again.
        if (pageEditorTemp == null) {
            pageEditorTemp = new DismissablePopupWindow(noteInfoView, width, -2);
            pageEditorTemp.setOnDismissListener(new RecordBlinkOnDismissListener(this));
        }
        com.garraro.sc002.device.DimenUtils.hideSoftInput(this, editLayout.getEditText());
        pageEditorTemp.showAtLocation(addImageButton, Gravity.BOTTOM | Gravity.LEFT, 0, height);
        // The record shortcut starts recording as soon as the popup opens.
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
     * trackTextChanges is false only while the text is set programmatically, then restored. The queued
     * code 7 and message 7 continue loading after that.
     */
    public void loadNoteText() {
        pendingAction = 7;
        pageCount = noteModel.getPageCount();
        isLoaded = false;
        editLayout.setEditable(false);
        toolView.setEnabled(false);
        trackTextChanges = false;
        editText.setText(currentNote.getText());
        trackTextChanges = true;
        uiHandler.sendEmptyMessage(7);
    }

    /**
     * Clamps currentPage after a removal, for example from 2 to 1 when two pages remain, then
     * reopens it and tags the switch.
     */
    public void onPageDeleted(int index) {
        pageCount = noteModel.getPageCount();
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        updatePageControls();
        if (openPage(currentPage, false)) {
            noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.TagAction.SWITCH_PAGE, null);
        }
    }

    @Override
    public void onPagePicked(int index) {
        pageSelectionIndex = index;
        screenData = (NotePage)pageList.get(index);
    }

    @Override
    public void onPageMoved(int oldPosition, int newPosition) {
        // Moves the page through the action manager with the picked page, then refreshes the list
        // and the grid.
        actionDispatcher.execute(
            com.garraro.sc002.action.ActionCommand.NOTE_DATA_MOVESCREEN,
            Integer.valueOf(oldPosition), Integer.valueOf(newPosition), screenData);
        refreshPageList();
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSwapped(int index) {
        if (pageSelectionIndex != index) {
            noteInfoView.addTag(pageSelectionIndex + 1, com.garraro.shape.view.TagAction.SWAP_PAGE, Integer.valueOf(index + 1));
            if (index == currentPage) {
                currentPage = pageSelectionIndex;
            }
            navigatePage(true, index);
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

    /**
     * Cleans up after pages were removed. With none left the note and its folder are deleted and
     * message 2 sent. Otherwise currentPage steps back until valid, for example from 4 to 1 with
     * two pages, and the page opens and the note is saved.
     */
    private void removeEmptyPages() {
        pageCount = noteModel.getPageCount();
        if (pageCount == 0) {
            deleteNoteRecord(notePath);
            uiHandler.sendEmptyMessage(2);
            return;
        }
        while (currentPage >= pageCount) {
            --currentPage;
            if (currentPage < 0) {
                currentPage = 0;
            }
        }
        prepareForPageChange();
        if (openPage(currentPage, false)) {
            noteInfoView.addTag(currentPage + 1, com.garraro.shape.view.TagAction.SWITCH_PAGE, null);
            updatePageControls();
            saveNote();
        } else {
            uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Deletes the folder, then the provider row whose note column equals the path and whose type
     * is 0; only the first matching row is removed and errors are only logged.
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
        // Moves the contentEditor caret to the character under the touch; editText is not
        // affected.
        if (contentEditor != null){
        	int cursor = contentEditor.getOffsetAt(event.getX(), event.getY());
        	contentEditor.setSelection(cursor);
        }
    }

    /**
     * Refreshes pageList only after it was first set, so it stays null until a page has opened.
     */
    private void refreshPageList() {
        if (pageList != null) {
            pageList = noteModel.getPages();
        }
    }

    /**
     * Loads the thumbnail of grid item index. Returns true only when both a preview and its
     * background were set: a resource background for R.drawable. labels, otherwise the page's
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

    /**
     * Templates 0, 1, 3 and 4 add pages through the image picker; other templates, and no
     * template, add a page directly.
     */
    private boolean isFixedTemplate() {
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

    /**
     * In edit mode closing saves and returns to view mode with hasPendingChanges set; in view mode
     * the activity finishes.
     */
    @Override
    public void closeActivity() {
        if (isAltMode()) {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            }
            hasPendingChanges = true;
            swapToolbarButtons(getMode(), 0);
            setNormalMode();
            saveNote();
        } else {
            finish();
        }
    }

    /**
     * The views come incoming first, then outgoing. The type indexes the order of
     * animationNames: 0 fade, 1 rotate, 2 from left, 3 from right, 4 from top, 5 from bottom. The
     * incoming view starts halfway through the outgoing one (300 of 600 ms, 400 of 800 ms).
     */
    void playTransition(Object incoming, Object outgoing, int transitionType) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator outgoingAnimator = null;
        switch (transitionType) {
            case 0:
                outgoingAnimator = ObjectAnimator.ofFloat(outgoing, "alpha", new float[]{1.0f, 0.0f});
                outgoingAnimator.setDuration(600);
                ObjectAnimator incomingAlpha = ObjectAnimator.ofFloat(incoming, "alpha", new float[]{0.0f, 1.0f});
                incomingAlpha.setStartDelay(300);
                incomingAlpha.setDuration(600);
                animatorSet.playTogether(new Animator[]{outgoingAnimator, incomingAlpha});
                break;
            case 1:
                outgoingAnimator = ObjectAnimator.ofFloat(outgoing, "rotation", new float[]{0.0f, 320.0f});
                outgoingAnimator.setInterpolator(new AccelerateInterpolator());
                outgoingAnimator.setDuration(800);
                ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(outgoing, "scaleX", new float[]{1.0f, 0.0f});
                scaleXOut.setDuration(800);
                ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(outgoing, "scaleY", new float[]{1.0f, 0.0f});
                scaleYOut.setDuration(800);
                ObjectAnimator outgoingAlpha = ObjectAnimator.ofFloat(outgoing, "alpha", new float[]{1.0f, 0.0f});
                outgoingAlpha.setDuration(800);
                ObjectAnimator rotateIn = ObjectAnimator.ofFloat(incoming, "rotation", new float[]{320.0f, 0.0f});
                rotateIn.setInterpolator(new DecelerateInterpolator());
                rotateIn.setStartDelay(400);
                rotateIn.setDuration(800);
                ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(incoming, "scaleX", new float[]{0.0f, 1.0f});
                scaleXIn.setStartDelay(400);
                scaleXIn.setDuration(800);
                ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(incoming, "scaleY", new float[]{0.0f, 1.0f});
                scaleYIn.setStartDelay(400);
                scaleYIn.setDuration(800);
                ObjectAnimator rotateInAlpha = ObjectAnimator.ofFloat(incoming, "alpha", new float[]{0.0f, 1.0f});
                rotateInAlpha.setStartDelay(400);
                rotateInAlpha.setDuration(800);
                animatorSet.playTogether(new Animator[]{outgoingAnimator, scaleXOut, scaleYOut, outgoingAlpha, rotateIn, scaleXIn, scaleYIn, rotateInAlpha});
                break;
            case 2:
                outgoingAnimator = ObjectAnimator.ofFloat(outgoing, "alpha", new float[]{1.0f, 0.0f});
                outgoingAnimator.setDuration(600);
                // The outgoing view slides right by the layout width while the incoming one comes
                // in from the left.
                ObjectAnimator slideOutX = ObjectAnimator.ofFloat(outgoing, "x", new float[]{0.0f, (float) this.editLayout.getWidth()});
                slideOutX.setDuration(600);
                ObjectAnimator slideInAlpha = ObjectAnimator.ofFloat(incoming, "alpha", new float[]{0.0f, 1.0f});
                slideInAlpha.setStartDelay(300);
                slideInAlpha.setDuration(600);
                ObjectAnimator slideInX = ObjectAnimator.ofFloat(incoming, "x", new float[]{0.0f - ((float) this.editLayout.getWidth()), 0.0f});
                slideInX.setStartDelay(300);
                slideInX.setDuration(600);
                animatorSet.playTogether(new Animator[]{outgoingAnimator, slideOutX, slideInAlpha, slideInX});
                break;
            case 3:
                outgoingAnimator = ObjectAnimator.ofFloat(outgoing, "alpha", new float[]{1.0f, 0.0f});
                outgoingAnimator.setDuration(600);
                ObjectAnimator slideOutNegX = ObjectAnimator.ofFloat(outgoing, "x", new float[]{0.0f, (float) (0 - this.editLayout.getWidth())});
                slideOutNegX.setDuration(600);
                ObjectAnimator slideInAlpha2 = ObjectAnimator.ofFloat(incoming, "alpha", new float[]{0.0f, 1.0f});
                slideInAlpha2.setStartDelay(300);
                slideInAlpha2.setDuration(600);
                ObjectAnimator slideInPosX = ObjectAnimator.ofFloat(incoming, "x", new float[]{(float) this.editLayout.getWidth(), 0.0f});
                slideInPosX.setStartDelay(300);
                slideInPosX.setDuration(600);
                animatorSet.playTogether(new Animator[]{outgoingAnimator, slideOutNegX, slideInAlpha2, slideInPosX});
                break;
            case 4:
                outgoingAnimator = ObjectAnimator.ofFloat(outgoing, "alpha", new float[]{1.0f, 0.0f});
                outgoingAnimator.setDuration(600);
                ObjectAnimator slideOutY = ObjectAnimator.ofFloat(outgoing, "y", new float[]{0.0f, (float) this.editLayout.getHeight()});
                slideOutY.setDuration(600);
                ObjectAnimator slideInAlpha3 = ObjectAnimator.ofFloat(incoming, "alpha", new float[]{0.0f, 1.0f});
                slideInAlpha3.setStartDelay(300);
                slideInAlpha3.setDuration(600);
                ObjectAnimator slideInY = ObjectAnimator.ofFloat(incoming, "y", new float[]{0.0f - ((float) this.editLayout.getHeight()), 0.0f});
                slideInY.setStartDelay(300);
                slideInY.setDuration(600);
                animatorSet.playTogether(new Animator[]{outgoingAnimator, slideOutY, slideInAlpha3, slideInY});
                break;
            case 5:
                outgoingAnimator = ObjectAnimator.ofFloat(outgoing, "alpha", new float[]{1.0f, 0.0f});
                outgoingAnimator.setDuration(600);
                ObjectAnimator slideOutNegY = ObjectAnimator.ofFloat(outgoing, "y", new float[]{0.0f, (float) (0 - this.editLayout.getHeight())});
                slideOutNegY.setDuration(600);
                ObjectAnimator slideInAlpha4 = ObjectAnimator.ofFloat(incoming, "alpha", new float[]{0.0f, 1.0f});
                slideInAlpha4.setStartDelay(300);
                slideInAlpha4.setDuration(600);
                ObjectAnimator slideInPosY = ObjectAnimator.ofFloat(incoming, "y", new float[]{(float) this.editLayout.getHeight(), 0.0f});
                slideInPosY.setStartDelay(300);
                slideInPosY.setDuration(600);
                animatorSet.playTogether(new Animator[]{outgoingAnimator, slideOutNegY, slideInAlpha4, slideInPosY});
                break;
        }
        // The reset listener hangs on the outgoing animator. An unknown type leaves the set empty,
        // and nothing starts.
        if (outgoingAnimator != null) {
            outgoingAnimator.addListener(new ResetViewAnimationListener(this));
        }
        if (animatorSet.getChildAnimations().size() > 0) {
            animatorSet.start();
        }
    }

    /**
     * Shows imageView with the background for the next slideshow frame: the drawable named by
     * pendingName when isNoteReady, else the slideshow bitmap if it is not recycled; otherwise it
     * stays without background.
     */
    void applyBackground(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackground(null);
        if (this.isNoteReady) {
            imageView.setBackgroundResource(NotesApplication.getInstance().getDrawableResId(this.pendingName));
        } else if (this.slideshowPageBitmap != null && !this.slideshowPageBitmap.isRecycled()) {
            imageView.setBackground(new BitmapDrawable(this.slideshowPageBitmap));
        }
    }

    /**
     * Reopens a page after the page list changed. No pages deletes the note and sends message 2;
     * an index past the end wraps to 0, for example page index 3 of 3 pages; a failed open sends
     * message 3.
     */
    private void loadNextPage() {
        this.pageCount = this.noteModel.getPageCount();
        if (this.pageCount == 0) {
            deleteNoteRecord(this.notePath);
            this.uiHandler.sendEmptyMessage(2);
            return;
        }
        if (this.pageCount < this.currentPage + 1) {
            this.currentPage = 0;
            this.gridView.setSelectedPage(this.currentPage);
        }
        prepareForPageChange();
        if (openPage(this.currentPage, false)) {
            this.gridView.setSelectedPage(this.currentPage + 1);
            updatePageControls();
            return;
        }
        this.uiHandler.sendEmptyMessage(3);
    }

    private void restartTutorial() {
        // A tutorial that is showing is rebuilt for the new configuration; a dismissed one stays
        // closed.
        if (this.fileStore != null && this.fileStore.isShowing()) {
            this.fileStore.dismiss();
            this.fileStore = new EditToolTutorial(this);
            this.fileStore.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation stays locked during the rebuild; a return to edit mode unlocks it.
        this.orientationLocker.lockOrientation();
        restartTutorial();
        this.toolView.releasePopups();
        this.isAutoPlayEnabled = false;
        if (this.isPaused) {
            this.handledByParent = true;
        } else {
            this.handledByParent = false;
        }
        // The mode before the switch decides which mode is entered again at the end.
        boolean viewMode = isNormalMode();
        // Both modes pass through view mode here, so every toolbar and popup is reset before the
        // old mode is entered again.
        swapToolbarButtons(getMode(), 0);
        setNormalMode();
        this.toolView.hideAllPopups();
        this.toolView.setVisibility(View.INVISIBLE);
        if (this.viewModeTopView != null) {
            this.viewModeTopView.dismissPopups();
        }
        // Popups are dismissed and set to null so they are built again with the new layout.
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
        // Object popups are hidden and text boxes leave editing.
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
        // Every dialog is dropped so the next showDialog builds it with the new configuration's
        // resources.
        removeDialog(DIALOG_INSERT_IMAGE_ID);
        removeDialog(DIALOG_SET_BACKGROUND_ID);
        removeDialog(DIALOG_CHOOSE_BACKGROUND_ID);
        removeDialog(DIALOG_SHARE_NOTE_ID);
        removeDialog(DIALOG_EXPORT_NOTE_ID);
        removeDialog(DIALOG_CONFIRM_EXIT_ID);
        removeDialog(DIALOG_CONFIRM_REF_ID);
        removeDialog(DIALOG_INSERT_WEATHER_ID);
        removeDialog(DIALOG_CONTACTS_LIMIT_ID);
        removeDialog(DIALOG_SETTING_PASSWORD_ID);
        removeDialog(DIALOG_REMOVE_PASSWORD_ID);
        removeDialog(DIALOG_RENAME_NOTE_ID);
        removeDialog(DIALOG_SET_TEXTBOX_BACK_ID);
        this.noteInfoView.dismissDialogs();
        this.toolView.updateButtonTexts();
        this.titleView.setHint(R.string.fih_notepad_title_hint);
        invalidateOptionsMenu();
        if (this.currentNote != null && this.editText != null) {
            this.editText.setHint(this.currentNote.getTag());
        }
        this.objectLayout.refreshTextContents();
        this.objectLayout.requestLayout();
        updateToolbarVisibility();
        String filePath = this.noteInfoView.getFilePath();
        File file;
        if (filePath != null && !filePath.isEmpty()) {
            file = new File(filePath);
        } else {
            file = null;
        }
        // Same record icon rule as the view-mode branch of updateRecordIcon.
        if (file != null && file.isFile() && file.exists()) {
            this.addImageButton.setVisibility(View.VISIBLE);
            this.addImageButton.setImageResource(R.drawable.note_play);
        } else {
            this.addImageButton.setVisibility(View.INVISIBLE);
        }
        showWordWith(this.addImageButton);
        if (this.bottomImageText != null) {
            this.bottomImageText.setText(this.playTypeLabelIds[ViewModeTopView.getPlayType()]);
        }
        if (this.playButton != null) {
            this.playButton.setText(R.string.topbar_viewmode_play);
        }
        if (this.imageModeView != null) {
            this.imageModeView.setText(R.string.topbar_viewmode_stop);
        }
        if (this.bottomBar.getVisibility() == View.VISIBLE) {
            refreshPageGrid();
        }
        // Marks the instance as rebuilt; initViews and loadFromIntent read this flag.
        this.isFirstOpen = true;
        if (!viewMode) {
            this.orientationLocker.unlockOrientation();
            enterEditMode();
        } else {
            stopPlayback();
            this.isViewMode = true;
            enterViewMode();
        }
    }

    /**
     * Tags the deletion with the 1-based number, then removes the page through the action manager.
     * If no page remains, the note's tag links are deleted as well.
     */
    private void deleteCurrentPage() {
        this.noteInfoView.addTag(this.currentPage + 1, TagAction.DELETE_PAGE, null);
        this.actionDispatcher.execute(ActionCommand.NOTE_DATA_REMOVESCREEN, Integer.valueOf(this.currentPage), this.noteModel.getPage(this.currentPage));
        if (this.noteModel.getPageCount() == 0) {
            deleteNoteTags(this.noteId);
        }
        refreshPageList();
        this.addButton.setEnabled(true);
    }

    private void deleteNoteTags(long id) {
        // Removes the note's rows from the tag_and_note table of the provider.
        Uri uri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag_and_note");
        String selection = "note_id=" + id;
        getContentResolver().delete(uri, selection, null);
    }

    /**
     * The type indexes the parallel arrays animationNames, playTypeIds and the icon and label
     * arrays, so it must be within 0..5. playType is static and shared by every instance.
     */
    @Override
    public void applyPlayType(int type) {
        playType = type;
        this.viewModeTopView.setPlayType(type);
        if (Build.VERSION.SDK_INT >= 21) {
            this.bottomImageText.setImageResource(this.normalIconIds[type]);
        } else {
            this.bottomImageText.setImageResource(this.expandIconIds[type]);
        }
        this.bottomImageText.setText(this.playTypeLabelIds[type]);
        AnalyticsTracker.trackEvent(this, this.animationNames[type], this.animationNames[type], 1);
        AnalyticsTracker.recordEvent(this, 437, this.playTypeIds[type], this.animationNames[type]);
    }

    /**
     * Lets other classes set trackTextChanges; false mutes afterTextChanged and onTextChanged.
     */
    public void setFirstRun(boolean z) {
        this.trackTextChanges = z;
    }

    /**
     * Records the current text and caret with the text update command. With pFlag the field is
     * reloaded from the page and a collapsed caret put back, with text tracking off meanwhile.
     */
    public void restoreEditorText(boolean pFlag) {
        int selStart = this.editText.getSelectionStart();
        int selEnd = this.editText.getSelectionEnd();
        this.actionDispatcher.execute(ActionCommand.NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR, this.currentNote, (SpannableStringBuilder) this.editText.getText(), Integer.valueOf(this.selectionBeforeChange), Integer.valueOf(this.editText.getSelectionStart()), Integer.valueOf(this.currentPage), this.noteUriString);
        if (pFlag) {
            this.trackTextChanges = false;
            this.editText.setText(this.currentNote.getText());
            if (selStart == selEnd && selStart != -1 && selEnd != -1) {
                this.editText.setSelection(selStart);
            }
            this.trackTextChanges = true;
        }
    }

    /**
     * Type 0 picks phone numbers, trying a multi-phone list (2000), a multi picker (2001) and a
     * single picker (2002) in turn, with a toast when none exists. Types 1 and 2 insert the
     * current date or time at a collapsed caret.
     */
    public void pickContacts(int contactType) {
        String dateString = "";
        switch (contactType) {
            case 0:
                try {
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
        if (contactType != 0) {
            int selStart = this.editText.getSelectionStart();
            int selEnd = this.editText.getSelectionEnd();
            if (selStart == selEnd && selStart != -1 && selEnd != -1) {
                this.editText.getText().insert(selStart, dateString);
            }
        }
    }

    /**
     * Applies a symbol through SET_TEXT_SYMBLE, reloads the page text and puts a collapsed caret
     * back, no later than getLastSelectionPos().
     */
    public void setSymbolText(int pFlags, int pImgSpanIndex, boolean addListener) {
        int selectionStart = this.editText.getSelectionStart();
        int selectionEnd = this.editText.getSelectionEnd();
        this.actionDispatcher.execute(ActionCommand.SET_TEXT_SYMBLE, this.currentNote, Integer.valueOf(pFlags), Integer.valueOf(pImgSpanIndex), Boolean.valueOf(addListener), this.noteUriString);
        this.trackTextChanges = false;
        this.editText.setText(this.currentNote.getText());
        if (selectionStart == selectionEnd && selectionStart != -1 && selectionEnd != -1) {
            if (selectionStart > this.editText.getLastSelectionPos()) {
                selectionStart = this.editText.getLastSelectionPos();
            }
            this.editText.setSelection(selectionStart);
        }
        this.trackTextChanges = true;
    }

    @Override
    public void afterTextChanged(Editable pEdit) {
        // trackTextChanges is false while the code itself calls setText or setSelection. Those changes
        // then skip this listener, so it cannot re-enter. Every place that clears the flag must
        // set it back to true.
        if (this.trackTextChanges) {
            int restLength;
            int currPage;
            // The length budget is checked only when a maximum is set.
            if (CarrierInfo.getMaxTextLength(this) > 0) {
                restLength = pEdit.length() - this.selectionBeforeChange;
                // Remaining budget: the value from getMaxTextLength minus getTotalTextLength(). At zero
                // or below, the edit is reverted to the stored page text in the else branch.
                currPage = CarrierInfo.getMaxTextLength(this) - this.noteModel.getTotalTextLength();
                if (currPage > 0) {
                    restLength = currPage - restLength;
                    if (restLength < 0) {
                        this.trackTextChanges = false;
                        // Trims the overflow from the end of the buffer. With a limit of 100 and
                        // getTotalTextLength() at 90 the budget is 10; a buffer of 20 with the caret
                        // at 5 before the edit gives restLength 15, so 10 - 15 = -5 and the last 5
                        // characters are deleted.
                        pEdit.delete(restLength + pEdit.length(), pEdit.length());
                        SpannableStringBuilder currentPageText = this.currentNote.getText();
                        this.editText.setText(currentPageText + pEdit.toString());
                        this.editText.setSelection(currentPageText.length() + pEdit.length());
                        this.trackTextChanges = true;
                        ToastHelper.showToastResId(getApplicationContext(), R.string.fih_notepad_max_title_length);
                    }
                } else {
                    this.trackTextChanges = false;
                    SpannableStringBuilder currentPageText = this.currentNote.getText();
                    this.editText.setText(currentPageText);
                    this.editText.setSelection(currentPageText.length());
                    this.trackTextChanges = true;
                    ToastHelper.showToastResId(getApplicationContext(), R.string.fih_notepad_max_title_length);
                }
            }
            // lastEditWasDeletion is true when the last change removed more characters than it added.
            // Check-box spans are only updated for insertions and replacements.
            if (!this.lastEditWasDeletion) {
                updateCheckBoxSpan(pEdit);
            }
            // The edit is recorded only while the page still belongs to the model.
            if (this.currentNote != null && this.noteModel.getPages().contains(this.currentNote)) {
                restLength = this.editText.getSelectionStart();
                if (this.isPlayingAuto) {
                    this.isPlayingAuto = false;
                    if (this.insertPosition != -1) {
                        restLength = this.insertPosition;
                    }
                }
                this.noteEditorState = (PagePosition) this.actionDispatcher.execute(ActionCommand.NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR, this.currentNote, (SpannableStringBuilder) pEdit, Integer.valueOf(this.selectionBeforeChange), Integer.valueOf(restLength), Integer.valueOf(this.currentPage), this.noteUriString);
            }
            if (this.noteEditorState != null) {
                NotePage targetPage = this.noteEditorState.page;
                currPage = this.noteModel.getPages().indexOf(targetPage);
                // When the text flowed onto a later page, loadNoteText runs once per page of
                // distance: from index 1 to 3 it runs twice. A page before the current one gives a
                // negative gap, and the loop does not run.
                if (currPage != this.currentPage) {
                    int gap = currPage - this.currentPage;
                    for (int i = 0; i < gap; i++) {
                        loadNoteText();
                    }
                } else if (currPage == this.currentPage) {
                    // An insertion on the selected page puts the caret at the recorded index,
                    // clamped to the text length.
                    if (!this.lastEditWasDeletion && this.currentNote.isSelected()) {
                        this.trackTextChanges = false;
                        currPage = this.currentNote.getText().length();
                        if (this.noteEditorState.index > currPage) {
                            this.editText.setSelection(currPage);
                        } else {
                            this.editText.setSelection(this.noteEditorState.index);
                        }
                        this.trackTextChanges = true;
                    }
                    // One-shot caret restore, armed by onPageCountChanged when a page is removed.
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
                // A deletion on the selected page gets the same clamped caret move.
                if (this.lastEditWasDeletion && this.currentNote != null && this.currentNote.isSelected()) {
                    this.trackTextChanges = false;
                    currPage = this.currentNote.getText().length();
                    if (this.noteEditorState.index > currPage) {
                        this.editText.setSelection(currPage);
                    } else {
                        this.editText.setSelection(this.noteEditorState.index);
                    }
                    this.trackTextChanges = true;
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence pCs, int pStart, int pCount, int pAfter) {
        // The caret before each change is what afterTextChanged uses as the start of the new text
        // and passes on as selectionBeforeChange.
        this.selectionBeforeChange = this.editText.getSelectionStart();
    }

    /**
     * A change that removes more than it adds counts as a deletion: replacing 3 characters with 1
     * does, replacing 1 with 3 does not.
     */
    @Override
    public void onTextChanged(CharSequence pCs, int pStart, int pBefore, int pCount) {
        if (this.trackTextChanges) {
            if (pBefore - pCount > 0) {
                this.lastEditWasDeletion = true;
            } else {
                this.lastEditWasDeletion = false;
            }
        }
    }

    @Override
    public void onPageCountChanged(int delta) {
        this.isEditingPage = true;
        if (delta > 0) {
            pageCount = noteModel.getPageCount();
            updatePageControls();
            return;
        }
        this.isReadOnly = true;
        this.hasPendingSave = true;
        onPageDeleted(this.currentPage);
    }

    @Override
    public void onPagesChanged(int startIndex, int endIndex) {
        queuePageRange(startIndex, endIndex);
    }

    private void queuePageRange(int startIndex, int endIndex) {
        // Pages before the current one are never queued; the start is raised to currentPage.
        // If start is greater than end, nothing is added.
        if (startIndex <= this.currentPage) {
            startIndex = this.currentPage;
        }
        while (startIndex <= endIndex) {
            if (!this.pagesToRebuild.contains(startIndex)) {
                this.pagesToRebuild.add(Integer.valueOf(startIndex));
            }
            startIndex++;
        }
    }

    private void dequeuePage(int startIndex) {
        // remove with an Integer object removes by value, not by position.
        if (!this.pagesToRebuild.isEmpty() && this.pagesToRebuild.contains(startIndex)) {
            this.pagesToRebuild.remove(Integer.valueOf(startIndex));
        }
    }

    private void applyQueuedPages() {
        // Clears every queued page that still exists and asks BackgroundEditView to rebuild it,
        // then empties the queue.
        if (!this.pagesToRebuild.isEmpty() && this.noteModel != null) {
            for (Integer i : (List<Integer>) this.pagesToRebuild) {
                if (i.intValue() < this.noteModel.getPageCount()) {
                    this.noteModel.getPage(i.intValue()).clear();
                    BackgroundEditView.getInstance().requestPage(this.noteModel, i.intValue());
                }
            }
            this.pagesToRebuild.clear();
        }
    }

    private void mergeWithPreviousPage() {
        // Delete at offset 0 of an empty page moves to the previous page, opening its description
        // through forceLoad, and puts the caret at the end. On page 0 currentPage becomes -1 and
        // openPage clamps it to 0.
        if (this.editText.getSelectionStart() == 0 && this.currentNote.isEmpty()) {
            this.isMapVisible = true;
            this.currentPage--;
            slidePage(false, false, true);
            this.editText.setSelection(this.editText.getText().length());
        }
    }

    /**
     * Moves to pageIndex in the right direction; nothing happens when it is already shown. In edit
     * mode navigatePage defers the move through saveScrawlPage.
     */
    private void navigateTo(int pageIndex) {
        if (pageIndex == this.currentPage) {
            return;
        }
        navigatePage(pageIndex > this.currentPage, pageIndex);
    }

	/**
	 * Payload is [NoteItem, SpannableStringBuilder, page index]. The page index is handed to
	 * navigateTo before the item's view is looked up.
	 */
	private void setItemText(Object... objects) {

		if (objects.length == 3 && objects[0] instanceof NoteItem
				&& objects[1] instanceof SpannableStringBuilder && objects[2] instanceof Integer) {
			NoteItem noteItem = (NoteItem) objects[0];
			SpannableStringBuilder builder = (SpannableStringBuilder) objects[1];

			navigateTo((Integer) objects[2]);

			NoteObjectView objectView = objectLayout.findObject(noteItem);
			NoteObjectType type = noteItem.getObjectType();

			// The view is looked up after the navigation; when it is not found, nothing changes.
			// Each case casts to the box class that matches its type.
			if (objectView != null) {

				// case numbers come from the switch table of NoteObjectType
				switch (objectTypeSwitchTable()[type.ordinal()]) {
				case 1:
				case 2:
					TextBoxView textBoxView = (TextBoxView) objectView;
					textBoxView.setContentText(builder, true);

					break;
				case 4:
					ContactBox contactBox = (ContactBox) objectView;
					contactBox.setText(builder);
					break;
				case 5:
				case 6:
					DateTimeBox2 box = (DateTimeBox2) objectView;
					box.setContent(builder);
					break;
				case 7:
					LocationBox locationBox = (LocationBox) objectView;
					locationBox.setContent(builder);
					break;
				case 8:
					DateTimeBox labelBox = (DateTimeBox) objectView;
					labelBox.setText(builder);
					break;
				case 9:
				case 10:
					WeatherBox weatherBox = (WeatherBox) objectView;
					weatherBox.setContent(builder);
					break;
				default:
					break;
				}

			}

		}
	}

	private void setItemBackground(Object... objects) {

		// Payload is the NoteItem, an Integer resource or a Bitmap, and the page index; any other
		// source leaves the background as it is. The item's view must be a TextBoxView.
		if (objects.length == 3 && objects[0] instanceof NoteItem && objects[2] instanceof Integer) {
			NoteItem noteItem = (NoteItem) objects[0];
			Object source = objects[1];

			navigateTo((Integer) objects[2]);

			TextBoxView container = (TextBoxView) objectLayout.findObject(noteItem);

			if (source instanceof Integer) {
				container.setBackground((Integer) source);

			} else if (source instanceof Bitmap) {
				container.setBackgroundBitmap((Bitmap) source);
			}

		}

	}

	private void setPageBackground(Object... objects) {

		// Payload is a Bitmap or a String resource name, then the page index; a null source leaves
		// the background and backgroundPending unchanged.
		if (objects.length == 2 && objects[1] instanceof Integer) {
			navigateTo((Integer) objects[1]);
			Object source = objects[0];
			if (source != null) {
				backgroundPending = false;

				if (source instanceof Bitmap) {
					BitmapDrawable drawable = new BitmapDrawable((Bitmap) source);
					backgroundLayout.setBackgroundDrawable(drawable);

				} else {
					String name = (String) source;
					backgroundLayout.setBackgroundResource(ResourceUtil.getBgResId(name));

				}

			}

		}
	}

	@Override
	public void onAction(ActionCommand event, Object... objects) {

		// case numbers come from the switch table of ActionCommand
		switch (actionCommandSwitchTable()[event.ordinal()]) {
		// Payload index and String: the page at index is back, so it is tagged RESTORE_PAGE, made
		// current, opened and tagged as the switch target.
		case 1:
			if (objects.length == 2 && objects[0] instanceof Integer
					&& objects[1] instanceof String) {
				int deletedIndex = (Integer) objects[0];

				noteInfoView.addTag(deletedIndex + 1, TagAction.RESTORE_PAGE, null);

				// currentPage is assigned before prepareForPageChange and openPage run, so both
				// calls already see the restored page as current.
				currentPage = deletedIndex;
				prepareForPageChange();

				openPage(deletedIndex, false);
				noteInfoView.addTag(deletedIndex + 1, TagAction.SWITCH_PAGE, null);

				pageCount = noteModel.getPageCount();
				updatePageControls();

			}
			break;

		// Payload index and NotePage: the page at index is gone. When it was the shown page, the
		// editor opens the page before it.
		case 2:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof NotePage) {
				int restoredIndex = (Integer) objects[0];
				noteInfoView.addTag(restoredIndex + 1, TagAction.DELETE_PAGE, null);

				navigateTo(restoredIndex);

				if (restoredIndex == currentPage) {
					prepareForPageChange();
					currentPage--;

					openPage(currentPage, false);
					noteInfoView.addTag(restoredIndex + 1, TagAction.SWITCH_PAGE, null);

				}

				pageCount = noteModel.getPageCount();
				updatePageControls();

			}

			break;

		// Payload from, to and NotePage: a page moved, and the editor follows it to its new index.
		case 3:
			if (objects.length >= 3 && objects[0] instanceof Integer
					&& objects[1] instanceof Integer && objects[2] instanceof NotePage) {
				int fromIndex = (Integer) objects[0];
				int toIndex = (Integer) objects[1];

				noteInfoView.addTag(fromIndex + 1, TagAction.SWAP_PAGE, toIndex + 1);
				navigateTo(toIndex);

				pageCount = noteModel.getPageCount();

				updatePageControls();

			}
			break;

		// Payload index and NotePage: the editor goes to index and the count is refreshed.
		case 4:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof NotePage) {
				navigateTo((Integer) objects[0]);

				pageCount = noteModel.getPageCount();

				updatePageControls();

			}
			break;

		// Payload NoteItem and page: the item's view is added back here, and case 6 removes it;
		// onRedoAction swaps the two.
		case 5:
			if (objects.length == 2 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];

				navigateTo((Integer) objects[1]);
				objectLayout.addNoteObject(item, false, false);

			}
			break;
		case 6:
			if (objects.length == 2 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];

				navigateTo((Integer) objects[1]);
				objectLayout.removeByNote(item);

			}
			break;

		// Payload view and page: z-order changes, 7 to the top, 8 to the bottom, 9 one step
		// forward, 10 one step back.
		case 7:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];

				navigateTo((Integer) objects[1]);

				if (noteObjectView != null)
					objectLayout.moveToTop(noteObjectView, false);

			}
			break;

		case 8:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];

				navigateTo((Integer) objects[1]);

				if (noteObjectView != null)
					objectLayout.moveToBottom(noteObjectView, false);

			}
			break;

		case 9:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];

				navigateTo((Integer) objects[1]);
				if (noteObjectView != null)
					objectLayout.moveForward(noteObjectView, false);

			}
			break;
		case 10:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];

				navigateTo((Integer) objects[1]);
				if (noteObjectView != null)
					objectLayout.moveBackward(noteObjectView, false);

			}
			break;

		case 11:
			if (objects.length == 4 && objects[0] instanceof NotePage
					&& objects[1] instanceof SpannableStringBuilder
					&& objects[2] instanceof Integer && objects[3] instanceof PagePosition) {

				NotePage page = ((PagePosition) objects[3]).page;
				int pagePosition = noteModel.getPages().indexOf(page);
				navigateTo(pagePosition);

				// No update auto text
				trackTextChanges = false;
				editText.setText(currentNote.getText());
				editText.setSelection(editText.getText().length());
				// trackTextChanges must go back to true right after setText, or later typing by the user
				// would also be treated as a programmatic change.
				trackTextChanges = true;

			}
			break;

		case 12:
			setPageBackground(objects);
			break;

		// Payload NoteItem, dx, dy and page: moves the view by the offset; onRedoAction moves it
		// by the negated offset.
		case 14:
			if (objects.length == 4 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Float
					&& objects[3] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float offsetX = (Float) objects[1];
				float offsetY = (Float) objects[2];

				navigateTo((Integer) objects[3]);

				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null)
					objectView.translateBy(offsetX, offsetY);
			}
			break;

		// Move plus new size: NoteItem, dx, dy, width, height and page.
		case 15:
			if (objects.length >= 6 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Float
					&& objects[3] instanceof Integer && objects[4] instanceof Integer
					&& objects[5] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float offsetX1 = (Float) objects[1];
				float offsetY1 = (Float) objects[2];

				int width1 = (Integer) objects[3];
				int height1 = (Integer) objects[4];

				navigateTo((Integer) objects[5]);

				NoteObjectView noteObjectView = objectLayout.findObject(item);
				if (noteObjectView != null) {
					noteObjectView.translateBy(offsetX1, offsetY1);
					noteObjectView.setSize(width1, height1);
				}
			}
			break;

		// Rotation to the absolute angle in the payload.
		case 16:
			if (objects.length == 3 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float angle = (Float) objects[1];

				navigateTo((Integer) objects[2]);
				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null)
					objectView.setDegree(angle);
			}
			break;

		case 17:
			setItemText(objects);
			break;

		// Crop: the bitmap is fitted into the item's view when that view is an ImageBox.
		case 18:
			if (objects.length == 3 && objects[0] instanceof NoteItem && objects[1] instanceof Bitmap
					&& objects[2] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				Bitmap cropedBitmap = (Bitmap) objects[1];

				navigateTo((Integer) objects[2]);

				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView instanceof ImageBox)
					((ImageBox) objectView).fitBitmap(cropedBitmap);
			}
			break;

		// Payload NoteItem, ClipartObject, Float, Integer, Integer and page; the float is
		// truncated to int for applyStyle.
		case 19:
			if (objects.length == 6 && objects[0] instanceof NoteItem
					&& objects[1] instanceof ClipartObject && objects[2] instanceof Float
					&& objects[3] instanceof Integer && objects[4] instanceof Integer
					&& objects[5] instanceof Integer) {
				ClipartObject transformableView = (ClipartObject) objects[1];
				float value = (Float) objects[2];
				int first = (Integer) objects[3];
				int second = (Integer) objects[4];

				navigateTo((Integer) objects[5]);
				if (transformableView != null)
					transformableView.applyStyle((int) value, first, second);
			}
			break;

		case 20:
			setItemBackground(objects);
			break;

		// Payload points, Paint, page and erased flag: replays one stroke on the brush view.
		case 21:
			if (objects.length == 4 && objects[1] instanceof Paint && objects[2] instanceof Integer
					&& objects[3] instanceof Boolean) {
				Object points = objects[0];
				Paint paint = (Paint) objects[1];
				int source = (Integer) objects[2];
				boolean erased = (Boolean) objects[3];
				navigateTo(source);
				brushView.addStroke(points, paint, erased);

			}
			break;

		// Payload page only: goes there and clears the brush view with argument false.
		case 22:
			if (objects.length == 1 && objects[0] instanceof Integer) {
				navigateTo((Integer) objects[0]);
				brushView.clear(false);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onRedoAction(ActionCommand event, Object... objects) {
		// case numbers come from the switch table of ActionCommand
		switch (actionCommandSwitchTable()[event.ordinal()]) {

		// Payload index and String: the page at index is removed again. If it is the shown page,
		// currentPage steps back and removeEmptyPages picks a valid page and saves, and the caret
		// goes to the end of the text.
		case 1:
			if (objects.length == 2 && objects[0] instanceof Integer
					&& objects[1] instanceof String) {
				int deletedIndex = (Integer) objects[0];

				noteInfoView.addTag(deletedIndex + 1, TagAction.DELETE_PAGE, null);

				// Remove current page
				if (deletedIndex == currentPage) {
					currentPage--;
					removeEmptyPages();

					addButton.setEnabled(true);

					editText.setSelection(editText.getText().length());

				} else {
					refreshPageList();
				}

				pageCount = noteModel.getPageCount();
				updatePageControls();

			}
			break;

		// Payload index and NotePage: the page is back at index and is reopened when it is the
		// shown one.
		case 2:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof NotePage) {
				int index = (Integer) objects[0];

				noteInfoView.addTag(index + 1, TagAction.RESTORE_PAGE, null);
				navigateTo(index);
				if (index == currentPage) {

					prepareForPageChange();
					openPage(currentPage, false);
					noteInfoView.addTag(index + 1, TagAction.SWITCH_PAGE, null);

				}

				pageCount = noteModel.getPageCount();
				updatePageControls();

			}
			break;

		// Reverse of a page move: tagged from to back to from, and the editor returns to
		// fromIndex.
		case 3:
			if (objects.length >= 3 && objects[0] instanceof Integer
					&& objects[1] instanceof Integer && objects[2] instanceof NotePage) {
				int fromIndex = (Integer) objects[0];
				int toIndex = (Integer) objects[1];
				NotePage item = (NotePage) objects[2];

				noteInfoView.addTag(toIndex + 1, TagAction.SWAP_PAGE, fromIndex + 1);
				navigateTo(fromIndex);
				if (fromIndex == currentPage) {
					prepareForPageChange();
					openPage(currentPage, false);

					noteInfoView.addTag(fromIndex + 1, TagAction.SWITCH_PAGE, null);

				}
				pageCount = noteModel.getPageCount();

				updatePageControls();

			}
			break;

		// Clamps currentPage to the new count and reopens it.
		case 4:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof NotePage) {
				pageCount = noteModel.getPageCount();
				if (currentPage >= pageCount)
					currentPage = pageCount - 1;
				prepareForPageChange();
				openPage(currentPage, false);

				updatePageControls();

			}
			break;

		case 5:
			if (objects.length == 2 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];

				navigateTo((Integer) objects[1]);
				objectLayout.removeByNote(item);

			}
			break;

		case 6:
			if (objects.length == 2 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];

				navigateTo((Integer) objects[1]);
				objectLayout.addNoteObject(item, false, false);

			}
			break;

		// Payload view, fromIndex and toIndex: opens page toIndex when needed and reinserts the
		// view at fromIndex in the layout order.
		case 7:
			if (objects.length >= 3 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer && objects[2] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];
				int fromIndex = (Integer) objects[1];
				int toIndex = (Integer) objects[2];

				if (toIndex != currentPage) {
					currentPage = toIndex;
					openPage(toIndex, false);
				}
				if (noteObjectView != null)
					objectLayout.insertObjectAt(noteObjectView, fromIndex);

			}

			break;

		case 8:
			if (objects.length >= 3 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer && objects[2] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];
				int fromIndex = (Integer) objects[1];
				int toIndex = (Integer) objects[2];

				if (toIndex != currentPage) {
					currentPage = toIndex;
					openPage(toIndex, false);
				}
				if (noteObjectView != null)
					objectLayout.insertObjectAt(noteObjectView, fromIndex);

			}

			break;

		// 9 and 10 reverse a step forward or backward with the opposite step.
		case 9:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];
				int index = (Integer) objects[1];
				if (index != currentPage) {
					currentPage = index;
					openPage(index, false);
				}

				if (noteObjectView != null)
					objectLayout.moveBackward(noteObjectView, false);

			}
			break;
		case 10:
			if (objects.length >= 2 && objects[0] instanceof NoteObjectView
					&& objects[1] instanceof Integer) {
				NoteObjectView noteObjectView = (NoteObjectView) objects[0];
				int index = (Integer) objects[1];
				if (index != currentPage) {
					currentPage = index;
					openPage(index, false);
				}

				if (noteObjectView != null)
					objectLayout.moveForward(noteObjectView, false);

			}
			break;

		// EditText motion
		case 11:
			if (objects.length == 4 && objects[0] instanceof NotePage
					&& objects[1] instanceof SpannableStringBuilder && objects[2] instanceof Integer
					&& objects[3] instanceof PagePosition) {

				// After a page removal (isReadOnly) the payload text is put back on the shown
				// field; otherwise the editor goes to the payload page and shows that page's text.
				// The caret ends at the end of the text either way.
				if (!isReadOnly) {
					isReadOnly = false;
					NotePage note = (NotePage) objects[0];

					navigateTo((Integer) objects[2]);

					trackTextChanges = false;
					editText.setText(note.getText());
					trackTextChanges = true;

					pageCount = noteModel.getPageCount();
				} else {
					isReadOnly = false;
					trackTextChanges = false;
					editText.setText((SpannableStringBuilder) objects[1]);
					trackTextChanges = true;
				}
				editText.setSelection(editText.getText().length());
			}
			break;

		case 12:
			setPageBackground(objects);
			break;

		// Opposite offset of onAction case 14.
		case 14:
			if (objects.length == 4 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Float
					&& objects[3] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float dx = (Float) objects[1];
				float dy = (Float) objects[2];

				navigateTo((Integer) objects[3]);
				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null)
					objectView.translateBy(-dx, -dy);
			}
			break;

		case 15:
			if (objects.length >= 6 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Float
					&& objects[3] instanceof Integer && objects[4] instanceof Integer
					&& objects[5] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float dx = (Float) objects[1];
				float dy = (Float) objects[2];
				int width = (Integer) objects[3];
				int height = (Integer) objects[4];

				navigateTo((Integer) objects[5]);
				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null) {
					objectView.translateBy(-dx, -dy);
					objectView.setSize(width, height);
				}
			}
			break;

		case 16:
			if (objects.length == 3 && objects[0] instanceof NoteItem
					&& objects[1] instanceof Float && objects[2] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				float angle = (Float) objects[1];

				navigateTo((Integer) objects[2]);
				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView != null)
					objectView.setDegree(angle);
			}
			break;

		case 17:
			setItemText(objects);
			break;

		case 18:
			if (objects.length == 3 && objects[0] instanceof NoteItem && objects[1] instanceof Bitmap
					&& objects[2] instanceof Integer) {
				NoteItem item = (NoteItem) objects[0];
				Bitmap cropedBitmap = (Bitmap) objects[1];

				navigateTo((Integer) objects[2]);

				NoteObjectView objectView = objectLayout.findObject(item);
				if (objectView instanceof ImageBox)
					((ImageBox) objectView).fitBitmap(cropedBitmap);
			}
			break;

		case 19:
			if (objects.length == 6 && objects[0] instanceof NoteItem
					&& objects[1] instanceof ClipartObject && objects[2] instanceof Float
					&& objects[3] instanceof Integer && objects[4] instanceof Integer
					&& objects[5] instanceof Integer) {
				ClipartObject transformableView = (ClipartObject) objects[1];
				float value = (Float) objects[2];
				int first = (Integer) objects[3];
				int second = (Integer) objects[4];
				int index = (Integer) objects[5];

				// Unlike onAction case 19, this case switches pages through openPage, and only
				// when the target page differs from the current one.
				if (index != currentPage) {
					currentPage = index;
					openPage(index, false);
				}
				if (transformableView != null)
					transformableView.applyStyle((int) value, first, second);
			}
			break;

		case 20:
			setItemBackground(objects);
			break;

		// Payload page, erased flag and a bitmap: with erased the saved bitmap is restored,
		// otherwise the drawing is cleared.
		case 21:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof Boolean) {
				int source = (Integer) objects[0];
				boolean erased = (Boolean) objects[1];

				navigateTo(source);

				if (erased) {
					Bitmap brushBitmap = (Bitmap) objects[2];
					brushView.restoreBitmap(brushBitmap);
					break;
				}
				brushView.clearDrawing();

			}
			break;

		case 22:
			if (objects.length >= 2 && objects[0] instanceof Integer
					&& objects[1] instanceof Boolean) {
				int source = (Integer) objects[0];
				boolean erased = (Boolean) objects[1];

				navigateTo(source);

				if (erased) {
					Bitmap brushBitmap = (Bitmap) objects[2];
					brushView.restoreBitmap(brushBitmap);
					break;
				}
				brushView.clearDrawing();

			}
			break;

		default:
			break;

		}

	}

	/* Posts the redo/undo availability to the UI handler. */
	@Override
	public void onStateChanged(boolean canRedo, boolean canUndo) {
		Message msg = new Message();
		msg.what = 8;
		Bundle bundle = new Bundle();
		bundle.putBoolean("can_redo", canRedo);
		bundle.putBoolean("can_undo", canUndo);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	/* Forwards brush drawing actions to the brush view. */
	@Override
	public void onUndoAction(ActionCommand cmd, Object... args) {
		Log.d("nsjnsjloog", "NoteViewEditorActivity draw type =-" + cmd);
		// Case numbers from actionCommandSwitchTable; only the stroke commands 21 and 22 act here.
		switch (actionCommandSwitchTable()[cmd.ordinal()]) {
			case 21:
				// Payload points, Paint and an Integer passed as the third argument of drawStroke.
				if (args.length == 3 && args[1] instanceof Paint) {
					Object point = args[0];
					Paint paint = (Paint) args[1];
					int alpha = (Integer) args[2];
					brushView.drawStroke(point, paint, alpha);
				}
				break;
			case 22:
				brushView.clearStrokes();
				break;
			default:
				break;
		}
	}

	/* Stores the note text and clears its screen shortcut. */
	final void saveNoteContent() {
		// The row is addressed by noteId under CONTENT_URI; its note column gets the folder path
		// and screen_short_cut an empty string.
		ContentValues values = new ContentValues();
		values.put("note", notePath);
		values.put("screen_short_cut", "");
		Uri noteUri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, String.valueOf(noteId));
		getContentResolver().update(noteUri, values, null, null);
	}

	/* Joins the contact info of the given contact data ids. */
	String getContactNamesFromIds(ArrayList contactIds) {
		// Concatenates getContactInfo for each data id with no separator; entries must be
		// Integers. Name X with number 1 and name Y with number 2 give X1Y2.
		StringBuilder sb = new StringBuilder();
		int size = contactIds.size();
		for (int i = 0; i < size; i++) {
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, ((Integer) contactIds.get(i)).intValue());
			sb.append(getContactInfo(contactUri));
		}
		return sb == null ? "" : sb.toString();
	}

	/* Joins the contact info of the given contact data ids. */
	String getContactNamesFromLongIds(long[] contactIds) {
		StringBuilder sb = new StringBuilder();
		for (long contactId : contactIds) {
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contactId);
			sb.append(getContactInfo(contactUri));
		}
		return sb == null ? "" : sb.toString();
	}

	/* Returns the display name followed by the data1 value of a contact data row. */
	String getContactInfo(Uri contactUri) {
		// Reads display_name and data1 of one data row. A null URI gives an empty string; a
		// missing row or a failing query leaves both parts empty.
		if (contactUri == null) {
			return "";
		}
		Cursor cursor = null;
		String contactName = "";
		String phoneNumber = "";
		try {
			cursor = getContentResolver().query(contactUri, new String[]{"data1", "display_name"}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				contactName = cursor.getString(cursor.getColumnIndex("display_name"));
				phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new StringBuilder(String.valueOf(contactName)).append(phoneNumber).toString();
	}

	/* Finishes when no note is loaded, otherwise restores the saved state. */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Without a loaded note nothing can be restored, so the activity finishes instead.
		if (noteModel == null) {
			finish();
		} else {
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	/* After a line break, carries the previous line's span over to the new line. */
	private void updateCheckBoxSpan(Editable editable) {
		// Works only with a collapsed caret just after a newline. It scans back to the start of
		// the previous line, and when that line starts with a PlaceholderSpan,
		// DecorationSpan.applyToNewLine decorates the new line too.
		int selStart = editText.getSelectionStart();
		int selEnd = editText.getSelectionEnd();
		if (selStart != selEnd) {
			return;
		}
		SpannableStringBuilder spannable = (SpannableStringBuilder) editText.getText();
		String text = spannable.toString();
		int adjustedStart = selStart - 1;
		if (adjustedStart < 0 || text.charAt(adjustedStart) != '\n') {
			return;
		}
		int scanPos = adjustedStart - 1;
		int lineStart = 0;
		// Stops at the previous newline; without one the line starts at 0.
		while (scanPos >= 0) {
			if (scanPos >= 0 && text.charAt(scanPos) == '\n') {
				lineStart = scanPos + 1;
				break;
			} else {
				scanPos--;
			}
		}
		if (spannable.getSpans(lineStart, lineStart, PlaceholderSpan.class).length > 0) {
			// trackTextChanges is false only while applyToNewLine runs. It is not restored if that call
			// throws.
			trackTextChanges = false;
			DecorationSpan.applyToNewLine(this, (SpannableStringBuilder) editable, selStart);
			trackTextChanges = true;
		}
	}

	/* Returns true when noteName is set and not empty. */
	public boolean hasScreenShortCut() {
		return noteName != null && !noteName.isEmpty();
	}

	/**
	 * Shows the status bar in portrait and hides it (FLAG_FULLSCREEN) in landscape.
	 *
	 * @see #computeViewSize()
	 */
	private void applyFullScreenFlag() {
		// Display.getOrientation returns the rotation index; 0 and 2 count as portrait.
		isPortrait = getWindowManager().getDefaultDisplay().getOrientation() % 2 == 0;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (isPortrait) {
			lp.flags &= -1025; // clear FLAG_FULLSCREEN
		} else {
			lp.flags |= 1024;  // set FLAG_FULLSCREEN
		}
		getWindow().setAttributes(lp);
	}

	/* Computes page and screen dimensions for this activity. */
	private void computeViewSize() {
		// Fills the static sizes once per process, then sets pageSize for the current orientation.
		Display display = getWindowManager().getDefaultDisplay();
		isPortrait = display.getOrientation() % 2 == 0;
		if (editSizes[0] <= 0 || editSizes[2] <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			int metricsWidth = dm.widthPixels;
			int metricsHeight = dm.heightPixels;
			int realHeight = 0;
			int realWidth = 0;
			// The real display size includes the system bars. API 14 to 16 read it through
			// getRawHeight and getRawWidth, API 17 and later through getRealSize, both by
			// reflection; a failing call falls back to the metrics size.
			if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
				try {
					realHeight = ((Integer) Display.class.getMethod("getRawHeight").invoke(display)).intValue();
					realWidth = ((Integer) Display.class.getMethod("getRawWidth").invoke(display)).intValue();
				} catch (Exception ex) {
					realHeight = metricsHeight;
					realWidth = metricsWidth;
				}
			} else if (Build.VERSION.SDK_INT >= 17) {
				try {
					Point size = new Point();
					Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
					realHeight = size.y;
					realWidth = size.x;
				} catch (Exception ex) {
					realHeight = metricsHeight;
					realWidth = metricsWidth;
				}
			}
			// When system bars take space, the long side comes from the metrics and the short side
			// from the real size.
			if (realHeight != metricsHeight || realWidth != metricsWidth) {
				if (isPortrait) {
					screenSize[0] = realWidth;
					screenSize[1] = metricsHeight;
				} else {
					screenSize[0] = realHeight;
					screenSize[1] = metricsWidth;
				}
			} else if (isPortrait) {
				screenSize[0] = realWidth;
				screenSize[1] = realHeight;
			} else {
				screenSize[0] = realHeight;
				screenSize[1] = realWidth;
			}
			if (isPortrait && screenSize[0] > 0) {
				int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
				displayCounter = metricsHeight
						- getResources().getDimensionPixelSize(R.dimen.edit_toolbar_height)
						- getResources().getDimensionPixelSize(R.dimen.edit_bottombar_height)
						- statusBarHeight;
				// Cross-multiplication compares the free space with the 1080:1311 ratio in
				// integers. With width 1080 and free height 1200, 1200 * 1080 = 1,296,000 is at
				// most 1080 * 1311 = 1,415,880, so the height limits the page: width 1200 * 1080 /
				// 1311 = 988, height 1200. Otherwise the width limits it.
				if (displayCounter * defaultPageSize[0] <= screenSize[0] * defaultPageSize[1]) {
					editSizes[0] = displayCounter * defaultPageSize[0] / defaultPageSize[1];
					editSizes[1] = displayCounter;
				} else {
					editSizes[0] = screenSize[0];
					editSizes[1] = screenSize[0] * defaultPageSize[1] / defaultPageSize[0];
				}
			}
			// The landscape page fills the long side and keeps the ratio: 1920 gives 1920 * 1311 /
			// 1080 = 2330 in integer division.
			if (screenSize[1] > 0) {
				editSizes[2] = screenSize[1];
				editSizes[3] = screenSize[1] * defaultPageSize[1] / defaultPageSize[0];
			}
			if (editSizes[0] > 0 && editSizes[2] > 0) {
				// With widths 988 and 1920 this is about 1.943.
				defaultScale = (float) editSizes[2] / editSizes[0];
			}
			if (isPortrait) {
				pageSize[0] = editSizes[0];
				pageSize[1] = editSizes[1];
			} else {
				pageSize[0] = editSizes[2];
				pageSize[1] = editSizes[3];
			}
		} else {
			if (isPortrait) {
				pageSize[0] = editSizes[0];
				pageSize[1] = editSizes[1];
			} else {
				pageSize[0] = editSizes[2];
				pageSize[1] = editSizes[3];
			}
		}
	}

	public void onEmptyCallback() {
	}

	public void onEmptyToggle(boolean flag) {
	}

	/* Moves analytics page tracking from one mode to the other. */
	private void swapToolbarButtons(int currentMode, int newMode) {
		// Moves analytics page tracking between VIEW_NAMES[7] with id 438 and VIEW_NAMES[6] with
		// id 437. Only 0 to 1 and 1 to 0 do anything.
		if (currentMode == 0 && newMode == 1) {
			AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[7]);
			AnalyticsTracker.onDataPause(this, 438);
			AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[6]);
			AnalyticsTracker.onDataResume(this, 437);
		}
		if (currentMode == 1 && newMode == 0) {
			AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[6]);
			AnalyticsTracker.onDataPause(this, 437);
			AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[7]);
			AnalyticsTracker.onDataResume(this, 438);
		}
	}

	/* Ends analytics page tracking for the given mode. */
	private void setToolbarMode(int mode) {
		// Ends the tracking that setToolbarModeAlt starts for the same mode value.
		if (mode == 0) {
			AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[7]);
			AnalyticsTracker.onDataPause(this, 438);
		} else {
			AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[6]);
			AnalyticsTracker.onDataPause(this, 437);
		}
	}

	/* Starts analytics page tracking for the given mode. */
	private void setToolbarModeAlt(int mode) {
		if (mode == 0) {
			AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[7]);
			AnalyticsTracker.onDataResume(this, 438);
		} else {
			AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[6]);
			AnalyticsTracker.onDataResume(this, 437);
		}
	}

	/* Handles the Export/Share/Print items of the viewer menu. */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returns false after handling print, export and share.
		switch (item.getItemId()) {
			case R.id.menu_more_viewer_print:
				AnalyticsTracker.trackEvent(this, "preview_mode_print_btn", "preview_mode_print_btn", 1);
				AnalyticsTracker.recordEvent(this, 437, 4297, "preview_mode_print_btn");
				startPdfPrint();
				viewModeTopView.dismissPopups();
				break;
			case R.id.menu_more_viewer_export:
				AnalyticsTracker.trackEvent(this, "preview_mode_export_btn", "preview_mode_export_btn", 1);
				AnalyticsTracker.recordEvent(this, 437, 4295, "preview_mode_export_btn");
				showTextMode(true);
				showDialog(DIALOG_EXPORT_NOTE_ID);
				viewModeTopView.dismissPopups();
				break;
			case R.id.menu_more_viewer_share:
				AnalyticsTracker.trackEvent(this, "preview_mode_share_btn", "preview_mode_share_btn", 1);
				AnalyticsTracker.recordEvent(this, 437, 4296, "preview_mode_share_btn");
				showTextMode(true);
				showDialog(DIALOG_SHARE_NOTE_ID);
				viewModeTopView.dismissPopups();
				break;
		}
		return false;
	}

	/* Shows the brush switch tutorial tip when it is due. */
	private void showBrushTip(View anchorView) {
		// The tip object is made on first use and reused afterwards.
		if (MultiTypeTutorial.shouldShow(this, TutorialType.BRUSH_SWITCH)) {
			if (brushTipPopup == null) {
				brushTipPopup = new BrushSwitchTutorial(this);
			}
			brushTipPopup.show(anchorView);
		}
	}

	/* Registers a broadcast receiver to handle checkbox state changes. */
	private void registerCheckBoxReceiver() {
		IntentFilter filter = new IntentFilter("com.garraro.sc002.CBoxClickableSpan");
		registerReceiver(checkBoxReceiver, filter);
	}

	/**
	 * Unregisters the broadcast receiver for checkbox state changes.
	 */
	private void unregisterCheckBoxReceiver() {
		unregisterReceiver(checkBoxReceiver);
	}

	/* Save permission state for location service */
	private void saveLocationPermissionState() {
		// Stores whether fine location is granted; 0 is PERMISSION_GRANTED, and commit writes
		// synchronously.
		boolean hasLocationPermission = false;
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
			hasLocationPermission = true;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("location_permission_state", hasLocationPermission);
		editor.commit();
	}

	/* Checks the permission that belongs to the request code before running its feature. */
	private void dispatchPermissionRequest(int requestCode) {
		// Request codes: 666 location box, 668 map, 670 recording, 672 storage, 674 contact, 676
		// reminder. Other codes are ignored.
		switch (requestCode) {
			case 666:
			case 668:
				requestLocationPermission(requestCode);
				break;
			case 670:
				requestRecordAudioPermission(requestCode);
				break;
			case 672:
				requestStoragePermission(requestCode);
				break;
			case 674:
				requestContactsPermission(requestCode);
				break;
			case 676:
				requestCalendarPermission(requestCode);
				break;
		}
	}

	/* Checks WRITE_CALENDAR before starting the reminder editor. */
	private void requestCalendarPermission(int requestCode) {
		// Every request method follows one pattern: granted runs the feature, a due rationale
		// shows the explanation dialog, otherwise the system prompt opens with the same code.
		if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CALENDAR")) {
				requestPermissionWithCallback(requestCode);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_CALENDAR"}, requestCode);
			}
		} else {
			startReminderEdit();
		}
	}

	/* Checks READ_CONTACTS before inserting a contact. */
	private void requestContactsPermission(int requestCode) {
		if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
			// Only 674 inserts a contact box when granted.
			if (requestCode == 674) {
				insertContactObject();
			}
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CONTACTS")) {
			requestPermissionWithCallback(requestCode);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CONTACTS"}, requestCode);
		}
	}

	/* Checks ACCESS_FINE_LOCATION before inserting a location or map. */
	public void requestLocationPermission(int requestCode) {
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
			// 666 inserts a location box; any other code opens a map.
			if (requestCode == 666) {
				insertLocationObject();
			} else {
				insertMapObject();
			}
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
			requestPermissionWithCallback(requestCode);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
		}
	}

	/* Checks RECORD_AUDIO before showing the page menu. */
	private void requestRecordAudioPermission(int requestCode) {
		if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
			showPageMenu();
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
			requestPermissionWithCallback(requestCode);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, requestCode);
		}
	}

	/* Checks WRITE_EXTERNAL_STORAGE before initializing the views. */
	private void requestStoragePermission(int requestCode) {
		if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
			initViews();
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			requestPermissionWithCallback(requestCode);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
		}
	}

	/* Shows the explanation dialog for the permission of the request code. */
	private void requestPermissionWithCallback(int requestCode) {
		// Shows the explanation for the code's permission; PermissionRequestHandler keeps the
		// code.
		PermissionRequestHandler callback = new PermissionRequestHandler(this, requestCode);
		switch (requestCode) {
			case 666:
			case 668:
				PermissionDialogs.showPermissionDialog(this, "android.permission.ACCESS_FINE_LOCATION", callback);
				break;
			case 670:
				PermissionDialogs.showPermissionDialog(this, "android.permission.RECORD_AUDIO", callback);
				break;
			case 672:
				PermissionDialogs.showPermissionDialog(this, "android.permission.WRITE_EXTERNAL_STORAGE", callback);
				break;
			case 674:
				PermissionDialogs.showPermissionDialog(this, "android.permission.READ_CONTACTS", callback);
				break;
			case 676:
				PermissionDialogs.showPermissionDialog(this, "android.permission.WRITE_CALENDAR", callback);
				break;
		}
	}

	/* Handles the permission result: runs the feature when granted, otherwise may show the settings dialog. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as for a cancelled request, ends the call before any handling,
		// including the parent's codes.
		if (grantResults.length <= 0) {
			return;
		}
		// The location state is stored after every result.
		saveLocationPermissionState();
		switch (requestCode) {
			// Even codes: a grant runs the feature; a denial with no rationale due, which happens
			// when the user chose not to be asked again, opens the settings dialog.
			case 666:
				if (grantResults[0] == 0) {
					insertLocationObject();
					break;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
					PermissionDialogs.showSettingsDialog(this);
					break;
				}
				break;
			// The odd codes one above each request run the same feature on a grant and show
			// nothing on a denial, except 673, which finishes the activity.
			case 667:
				if (grantResults[0] == 0) {
					insertLocationObject();
				}
				break;
			case 668:
				if (grantResults[0] == 0) {
					insertMapObject();
					break;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
					PermissionDialogs.showSettingsDialog(this);
					break;
				}
				break;
			case 669:
				if (grantResults[0] == 0) {
					insertMapObject();
				}
				break;
			case 670:
				if (grantResults[0] == 0) {
					showPageMenu();
					break;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
					PermissionDialogs.showSettingsDialog(this);
					break;
				}
				break;
			case 671:
				if (grantResults[0] == 0) {
					showPageMenu();
				}
				break;
			case 672:
				if (grantResults[0] == 0) {
					initViews();
					break;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
					PermissionDialogs.showSettingsDialog(this);
					break;
				}
				break;
			case 673:
				if (grantResults[0] == 0) {
					initViews();
					break;
				} else {
					finish();
					break;
				}
			case 674:
				if (grantResults[0] == 0) {
					insertContactObject();
					break;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CONTACTS")) {
					PermissionDialogs.showSettingsDialog(this);
					break;
				}
				break;
			case 675:
				if (grantResults[0] == 0) {
					insertContactObject();
				}
				break;
			case 676:
				if (grantResults[0] == 0) {
					startReminderEdit();
					break;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CALENDAR")) {
					PermissionDialogs.showSettingsDialog(this);
					break;
				}
				break;
			case 677:
				if (grantResults[0] == 0) {
					startReminderEdit();
				}
				break;
			// Codes of BaseNoteActivity, such as 2439 for the startup permissions.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * The slideshow moves currentPage over preview images only. When it stops, the page it
	 * reached is loaded into the editor.
	 */
	private void startAutoPlay() {
		prepareForPageChange();
		if (openPage(this.currentPage, false)) {
			this.gridView.setSelectedPage(this.currentPage + 1);
			updatePageControls();
		}
	}

	/* Stops the slideshow as the stop button does. */
	private void stopPlayback() {
		showTextMode(true);
		this.isAutoPlayEnabled = false;
	}

	/**
	 * The view-mode counterpart of enterEditMode. The views are refreshed even when the mode is
	 * already 0, as after a configuration change.
	 */
	private void enterViewMode() {
		if (!this.isNormalMode()) {
			swapToolbarButtons(getMode(), 0);
			setNormalMode();
		}
		refreshViewState();
		invalidateOptionsMenu();
		showTextMode(true);
	}

	private void clearMapState() {
		this.isMapVisible = false;
	}

	/* The case number of each ActionCommand in the undo/redo switches is its ordinal + 1. */
	private static int[] actionCommandSwitchTable() {
		// For example the command with ordinal 12 maps to case 13, which neither switch handles.
		if (actionIndexMap == null) {
			int[] table = new int[ActionCommand.values().length];
			for (ActionCommand command : ActionCommand.values()) {
				table[command.ordinal()] = command.ordinal() + 1;
			}
			actionIndexMap = table;
		}
		return actionIndexMap;
	}

	/**
	 * The case number of each NoteObjectType in onAction is its ordinal + 1, except the contact
	 * box (4) and the title label (8).
	 */
	private static int[] objectTypeSwitchTable() {
		// Rebuilt on every call. The two overrides can share a case with another type: if
		// NOTE_CONTACT's ordinal is not 3, both it and the type with ordinal 3 map to 4.
		int[] table = new int[NoteObjectType.values().length];
		for (NoteObjectType type : NoteObjectType.values()) {
			table[type.ordinal()] = type.ordinal() + 1;
		}
		table[NoteObjectType.NOTE_CONTACT.ordinal()] = 4;
		table[NoteObjectType.NOTE_TEXT_TITLE.ordinal()] = 8;
		return table;
	}

	/* EditLayout hands the touches of state 3 (handwriting) to this view. */
	public View getHandWriteLayer() {
		return this.handWriteView;
	}

	/**
	 * Called by EditLayout.panBy. Showing the zoom map again restarts its hide timer, so it stays
	 * up while the page is being panned.
	 */
	public void onContentPanned() {
		if (this.pageZoomView != null) {
			this.pageZoomView.setVisibility(View.VISIBLE);
		}
	}

}
