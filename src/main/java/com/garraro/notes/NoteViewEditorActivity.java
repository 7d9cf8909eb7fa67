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

public class NoteViewEditorActivity extends ModeSwitchActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ActionListener, NoteListener, DragListener, OnRangeChangedListener, OnPairSelectedListener, OnIndexSelectedListener, OnZoomChangeListener, PlayTypeApplier, ZoomPositionListener {
	static int activeCount;
	static final String TAG2 = NoteViewEditorActivity.class.getSimpleName();
	final static int[] intervalList={3,5,8,10,12};
	/**
	 * These static fields are shared by every instance of this activity in the process. A value
	 * written by one instance is seen by the next, including BASE_SCALE, which initViews reads as
	 * "already set" once it differs from 1.0f.
	 */
	private static int[] BASE_SIZE = new int[2];
	private static int MAP_ID = 0;
	private static int[] EXPAND_SIZE = new int[4];
	private static float BASE_SCALE = 1.0f;
	private static final int [] defaultSize={1080,1311};

	private int currentMode;
	private NotePage backupPage;
	private ExportTask exportTask;
	private EditorTask editorTask;
	HandWriteView handWriteView;
	DismissablePopupWindow editPopup;
	private DismissablePopupWindow pageEditorTemp;
	DismissablePopupWindow menuPopup;
	private ClipboardView clipboardView;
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
	private ProgressDialog mySaveProcessDialog;
	ThumbnailGridAdapter pageAdapter;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private ViewModeTopView viewModeTopView;
	NoteFile noteModel;
	private ArrayList pageList;
	NotePage currentNote;
	private ArrayList redoStack;
	private PagePosition pagePosition;
	private int thumbPosition;
	private ImageView enterEditButton;
	private ImageTextView playButton;
	private ImageTextView imageModeView;
	private ImageTextView bottomImageText;
	private SeekBar seekBar;
	private ImageView exportIcon;
	private ImageView nextButton;
	private ImageView addButton;
	ImageView ivAttach;
	private ImageView backgroundImageView;
	private ImageView addTagButton;
	private TextView tagCountView;
	private TextView bookNameView;
	private ImageView spaceButton;
	private ImageView enterButton;
	private ImageView deleteButton;
	private ImageView selectPanelHideButton;
	private ImageView ivToolbar;
	ImageView addImageButton;
	RecordView noteInfoView;
	private TextSwitcher pageIndicator;
	private FrameLayout contentFrame;
	private RelativeLayout bottomBarLayout;
	EditorToolView toolView;
	EditLayout editLayout;
	RelativeLayout backgroundLayout;
	private NoteItem undoData;
	private NoteItem redoData;
	boolean dropdownSelected;
	private BrushSwitchTutorial brushTipPopup;
	NoteImage backgroundLayer;
	Bitmap backgroundBitmap;
	private EditToolTutorial fileStore;
	ImageView cameraIcon;
	ImageView overlayImageViewA;
	ImageView autoplayBackground;
	Bitmap bitmapOne;
	Bitmap bitmapTwo;
	String mCurrentPhotoName;
	Bitmap backgroundBitmap2;
	private boolean doOpenBomb;
	private int ROW_NUMBER;
	private int mode2;
	ActionManager actionManager;
	private ArrayList list;
	String currentName;
	String currentPath;
	private File inputFile;
	private File outputFile;
	String pendingPath;
	String pendingName;
	ArrayList pendingList = null;
	ArrayList resultList = null;
	private int currentNoteItemModify = -1;
	private int pendingIndex = -1;
	private int editState = 3;
	private int startIndex = -1;
	private int endIndex = -1;
	private boolean isModified = false;
	private boolean isLoaded = false;
	private boolean isPaused = false;
	/**
	 * Starts equal to defaultSize, but it is a per-instance copy that can change without touching
	 * the shared constant.
	 */
	int[] pageSize = {1080, 1311};
	int lastX = -1;
	int lastY = -1;
	int currentPage = 1;
	int pageCount = 0;
	private int targetPage = -1;
	ExportMode exportMode = ExportMode.EXP_PDF;
	private int requestCode = -1;
	int playIntervalIndex = 3;
	private int playIndex = 0;
	private long lastClickTime = 0L;
	private boolean playing = false;
	boolean editing = false;
	private boolean zooming = false;
	boolean changed = false;
	boolean recording = false;
	private boolean dragging = false;
	private boolean firstLoad = true;
	private boolean pageSelectShown = false;
	boolean showToolbar = true;
	boolean showBottomBar = true;
	boolean autoPlay = false;
	private boolean inserting = false;
	boolean textChanged = false;
	private boolean imageLoaded = false;
	private boolean exiting = false;
	private boolean finished = false;
	private List historyList = new ArrayList<>();
	boolean isFullScreen = false;
	/**
	 * The three drawable and name arrays are parallel by play type: fade in, rotate, from left,
	 * from right, from top, from bottom.
	 */
	private Integer[] playTypeToolIcons = {R.drawable.ic_note_tool_fadein_expand,
			R.drawable.ic_note_tool_rotate_expand,
			R.drawable.ic_note_tool_lefttocut_expand,
			R.drawable.ic_note_tool_rightocut_expand,
			R.drawable.ic_note_tool_fromthecut_expand,
			R.drawable.ic_note_tool_down_expand};
	private Integer[] playTypeNormalIcons = {R.drawable.ic_note_fadein_expand_normal,
			R.drawable.ic_note_rotate_expand_normal,
			R.drawable.ic_note_lefttocut_expand_normal,
			R.drawable.ic_note_rightocut_expand_normal,
			R.drawable.ic_note_fromthecut_expand_normal,
			R.drawable.ic_note_down_expand_normal};
	private Integer[] playTypeNames = {R.string.note_play_type_fade_in,
			R.string.note_play_type_rotate, R.string.note_play_type_left_right,
			R.string.note_play_type_right_left, R.string.note_play_type_top_bottom,
			R.string.note_play_type_bottom_top};
	private String[] playTypeKeys = {"animation_fade_in", "animation_rotate", "animation_from_left", "animation_from_right",
			"animation_from_top", "animation_from_bottom"};
	/**
	 * Parallel to intervalList and intervalIds. Entry i names the interval of intervalList[i]
	 * seconds, so all three must keep five entries in the same order.
	 */
	String[] intervalKeys = {"interval_3_sec", "interval_5_sec", "interval_8_sec", "interval_10_sec", "interval_12_sec"};
	/**
	 * Indexed in step with playTypeKeys, playTypeNames and both icon arrays, so all must keep six
	 * entries in the same order.
	 */
	private int[] playTypeIds = {417, 418, 419, 4110, 4111, 4112};
	int[] intervalIds = {4113, 4114, 4115, 4116, 4117};
	private boolean imagePicked = false;
	private Uri imageUri = null;
	private String imagePath = null;
	private boolean isPortrait = true;
	OrientationLocker cancelHandler = null;
	boolean isFirstOpen = false;
	Uri cameraUri = null;
	private boolean resumed = false;
	private boolean saved = false;
	private boolean restarting = false;
	/**
	 * These helpers receive the activity during field initialisation, before onCreate and before
	 * any view is found. Their constructors must not touch the view fields.
	 */
	private Runnable pendingTask = new PendingTask(this);
	Handler handler = new EditorHandler(this);
	public boolean hasChanged = false;
	private boolean showTips = true;
	private boolean savingState = false;
	private Uri shareUri = null;
	private AbsListView.OnScrollListener scrollListener = new PageScrollListener(this);
	Runnable delayedTask = new DelayedTask(this);
	private final BroadcastReceiver receiver = new EditorReceiver(this);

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
		// A null context fails the instanceof test too, so it reaches the throw.
		if (context instanceof ContextThemeWrapper) {
			Context c = new ContextThemeWrapper(context, R.style.InLifeTheme);
			return c;
		}
		throw new IllegalArgumentException("context is not themed");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelHandler = new OrientationLocker(this);
		// initViews reads BASE_SIZE and BASE_SCALE when choosing the brush scale, so anything that
		// sets them must run before it.
		computeViewSize();
		initViews();
	}
	
	@Override
	protected void onStartup() {
		// Show the editor tutorial until the user turns it off.
		SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as false, so the tutorial shows until the flag is stored as true.
		boolean isShow = sharePref.getBoolean("tutorial_notevieweditor_never_show_again", false) ? false : true;
		if(isShow){
			fileStore = new EditToolTutorial(this);
			fileStore.show();
		}
	}

	final void initViews() {
		setContentView(R.layout.activity_view_edit);
		zoomPanel = (ZoomPanelLayout) findViewById(R.id.page_layout);
		zoomPanel.setZoomListeners(this, this);

		objectLayout = (ObjectLayout) findViewById(R.id.edit_object_layout);
		brushView = (BrushView) findViewById(R.id.edit_brush_layout);
		contentEditor = (MyEditText) findViewById(R.id.edit_text_layout);

		// In landscape the brush is scaled by the height/width ratio unless a scale is already set.
		if (isPortrait) brushView.setScale(1.0f);
		else if (BASE_SCALE == 1.0f) {
			// The 1.0f factor forces float division; with int / int a ratio like 1311 / 1080 would
			// truncate to 1 instead of about 1.214. A zero BASE_SIZE[0] gives Infinity or NaN here
			// rather than an exception.
			float scale = 1.0f * BASE_SIZE[1] / BASE_SIZE[0];
			brushView.setScale(scale);
		} else {
			brushView.setScale(BASE_SCALE);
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
		// Editing starts only for an ACTION_EDIT intent that is not a first open. A null intent or
		// action falls through to view mode. Exactly one of the two top bars is left visible.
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
		showTextMode(true);
		
		this.seekBar = (SeekBar) findViewById(R.id.viewmode_playspeed);
		this.seekBar.setOnSeekBarChangeListener(new IntervalSeekBarListener(this));
		// playIntervalIndex holds a value from intervalList, not a position in it, so the loop
		// counts positions until it finds a match. For example, 8 gives progress 2. A value not in
		// the list runs the count to 5, one past the last position.
		if(playIntervalIndex != intervalList[0]){
			int progress=0;
			for(int i=0; i<intervalList.length;i++){
				if(playIntervalIndex == intervalList[i]) break;
				progress++;
			}
			seekBar.setProgress(progress);
		}
		else {
			int progress = seekBar.getProgress();
			// Only the default value 3, which equals intervalList[0], lands here. The value is
			// then taken from the bar's current position, so the bar's maximum must stay at or
			// below 4 or this lookup throws.
			playIntervalIndex = intervalList[progress];
		}

		bottomBarLayout = (RelativeLayout) findViewById(R.id.bottombar);
		
		String title = null;
		// The leading "" makes the rest string concatenation, and the parentheses make currentPage
		// + 1 add as numbers first: currentPage 1 and pageCount 5 give "2/5". When isFirstOpen is
		// false, the factory receives a null title.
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
		
		exportIcon = (ImageView) findViewById(R.id.previous);
		exportIcon.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		addButton = (ImageView) findViewById(R.id.add);
		addButton.setOnClickListener(this);
		ivAttach = (ImageView) findViewById(R.id.record);
		ivAttach.setOnClickListener(this);
		backgroundImageView = (ImageView) findViewById(R.id.select_notes);
		backgroundImageView.setOnClickListener(this);
		bookNameView = (TextView) findViewById(R.id.notes_name);
		addTagButton = (ImageView) findViewById(R.id.add_tag);
		addTagButton.setOnClickListener(this);
		tagCountView = (TextView) findViewById(R.id.tag_number);

		noteInfoView = new RecordView(this);

		pageZoomView = (PageZoomView) findViewById(R.id.page_zoom);

		if (!isPortrait) zoomPanel.applyLandscape();
		
		overlayImageViewA = (ImageView) findViewById(R.id.page_image_above);
		autoplayBackground = (ImageView) findViewById(R.id.autoplay_bg);
		bottomImageText = (ImageTextView) findViewById(R.id.tr_insertimage);
		cameraIcon = (ImageView) findViewById(R.id.playout_image);
		this.updateViewMode(activeCount);
		
		bottomBar = findViewById(R.id.page_select);
		gridView = (DragSortGridView) findViewById(R.id.select_panel_grid);
		
		selectPanelHideButton = (ImageView) findViewById(R.id.select_panel_hide);
		selectPanelHideButton.setOnClickListener(this);
		ivToolbar = (ImageView) findViewById(R.id.select_panel_select);
		ivToolbar.setOnClickListener(this);
		handWriteView = (HandWriteView) findViewById(R.id.edit_handwrite);

		handWriteView.setListener(new EditorCallbackImpl(this));

		toolView.setHandWriteView(handWriteView);

		editLayout.initLayout();
		editLayout.setOnStateChangedListener(this);
		editLayout.setState(0);

		
		actionBarButton = (ImageView) findViewById(R.id.action_bar_button);
		actionBarButton.setOnClickListener(this);

		editText = editLayout.getEditText();
		toolView.setEditText(editText);
		toolView.setObjectLayout(objectLayout);

		this.editText.setEditListener(this);
		
		spaceButton = (ImageView) findViewById(R.id.space);
		enterButton = (ImageView) findViewById(R.id.enter);
		deleteButton = (ImageView) findViewById(R.id.delete);
		spaceButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		// Only space and delete get long-press and touch handling; enter reacts to plain clicks
		// alone. All three keys start hidden.
		spaceButton.setOnLongClickListener(this);
		deleteButton.setOnLongClickListener(this);
		
		spaceButton.setOnTouchListener(this);
		deleteButton.setOnTouchListener(this);
		
		spaceButton.setVisibility(View.GONE);
		enterButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		
		editLayout.setOnDisplayListener(new SizeChangeListener(this));

		// Unlike the other views found here, this one is checked for null before use.
		if (pageZoomView != null)
			pageZoomView.setOnDragZoomListener(this);
	}
	
	
}
