package com.garraro.notes;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.analytics.AnalyticsTracker;
import com.garraro.sc002.device.StatusBarHelper;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteListener;
import com.garraro.sc002.permission.PermissionDialogs;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.tutorial.TutorialType;
import com.garraro.sc002.tutorial.note.BrushSwitchTutorial;
import com.garraro.sc002.tutorial.note.MultiTypeTutorial;
import com.garraro.shape.view.BrushView;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.DragListener;
import com.garraro.shape.view.DragSortGridView;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.garraro.shape.view.OnPairSelectedListener;
import com.garraro.shape.view.OnRangeChangedListener;
import com.garraro.shape.view.OnZoomChangeListener;
import com.garraro.shape.view.PlayTypeApplier;
import com.garraro.shape.view.ViewModeTopView;
import com.garraro.shape.view.ZoomPositionListener;
import com.garraro.sc002.view.text.MyEditText;
import com.garraro.sc002.view.text.spans.DecorationSpan;
import com.garraro.sc002.view.text.spans.PlaceholderSpan;
import java.util.ArrayList;

public class NoteViewEditorActivity extends ModeSwitchActivity implements TextWatcher, View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ActionListener, NoteListener,
		DragListener, OnRangeChangedListener, OnPairSelectedListener, OnIndexSelectedListener, ZoomPositionListener,
		PlayTypeApplier, OnZoomChangeListener {

	/**
	 * Both this array and intervalLabels have five entries in the same order. playIntervalIndex 3
	 * selects 10 and "interval_10_sec".
	 */
	static final int[] BRUSH_SIZES = {3, 5, 8, 10, 12};
	private static int[] screenSize = new int[2];
	private static int displayCounter = 0;
	static final String TAG2 = NoteViewEditorActivity.class.getSimpleName();
	private static int[] editSizes = new int[4];
	private static float defaultScale = 1.0F;
	/**
	 * The page aspect ratio used to fit the page on screen in both orientations.
	 */
	private static final int[] defaultPageSize = {1080, 1311};
	private int editorState;
	ThumbnailGridAdapter pageAdapter;
	MyEditText editText;
	private Bitmap cachedBitmap;
	private Canvas cachedCanvas;
	private ImageView takePictureButton;
	private ImageView imagePickButton;
	private ImageView addButton;
	RelativeLayout rootLayout;
	String notePath;
	private DragSortGridView gridView;
	private ProgressDialog progressDialog;
	private ViewModeTopView viewModeTopView;
	NoteFile noteModel;
	String noteTags;
	ArrayList selectedTags = null;
	private int pendingAction = -1;
	private int templateIndex = -1;
	private int lastSelectedIndex = -1;
	private boolean needsSelectionRestore = false;
	private boolean hasPendingSave = false;
	private boolean isReadOnly = false;
	int[] pageSize = {1080, 1311};
	int currentFrame = -1;
	int currentPageIndex = -1;
	int playIntervalIndex = 3;
	private long noteId = 0L;
	boolean isInitialized = false;
	private boolean isFirstRun = true;
	boolean isPreviewing = false;
	String[] intervalLabels = {"interval_3_sec", "interval_5_sec", "interval_8_sec", "interval_10_sec", "interval_12_sec"};
	private boolean isPortrait = true;
	Handler uiHandler = new NoteEventHandler(this);
	public boolean isModified = false;
	private final BroadcastReceiver checkBoxReceiver = new StateChangeReceiver(this);
	/* Posts the redo/undo availability to the UI handler. */
	@Override
	public void onStateChanged(boolean canRedo, boolean canUndo) {
		Message msg = new Message();
		// The keys "can_redo" and "can_undo" must match what the handler reads for message 8. The
		// handler was created with the activity, so the update runs on its looper.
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
		// The action is chosen by the code mapped from the command's ordinal, not by the ordinal
		// itself.
		switch (getActionCodeMap()[cmd.ordinal()]) {
			case 21:
				// Calls without exactly three arguments and a Paint second are ignored. The third
				// argument must be an Integer, or unboxing throws.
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
		ContentValues values = new ContentValues();
		values.put("note", notePath);
		// Every save clears the stored screen shortcut for this note id.
		values.put("screen_short_cut", "");
		Uri noteUri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, String.valueOf(noteId));
		getContentResolver().update(noteUri, values, null, null);
	}
	/* Joins the contact info of the given contact data ids. */
	private String getContactNamesFromIds(ArrayList contactIds) {
		StringBuilder sb = new StringBuilder();
		int size = contactIds.size();
		for (int i = 0; i < size; i++) {
			// Each element must be an Integer, or the cast throws. An empty list returns "".
			// Entries are appended with no separator between contacts.
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, ((Integer) contactIds.get(i)).intValue());
			sb.append(getContactInfo(contactUri));
		}
		return sb == null ? "" : sb.toString();
	}
	/* Joins the contact info of the given contact data ids. */
	private String getContactNamesFromLongIds(long[] contactIds) {
		StringBuilder sb = new StringBuilder();
		for (long contactId : contactIds) {
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contactId);
			sb.append(getContactInfo(contactUri));
		}
		return sb == null ? "" : sb.toString();
	}
	/* Returns the display name followed by the data1 value of a contact data row. */
	private String getContactInfo(Uri contactUri) {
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
		// The result is the name and data1 with no separator. A missing row, a failed query or an
		// absent column yields "". A null column value appears as the text "null".
		return new StringBuilder(String.valueOf(contactName)).append(phoneNumber).toString();
	}
	/* Finishes when no note is loaded, otherwise restores the saved state. */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Without a loaded note, the activity closes instead of restoring views that depend on it.
		if (noteModel == null) {
			finish();
		} else {
			super.onRestoreInstanceState(savedInstanceState);
		}
	}
	/* After a line break, carries the previous line's span over to the new line. */
	private void updateCheckBoxSpan(Editable editable) {
		int selStart = editText.getSelectionStart();
		int selEnd = editText.getSelectionEnd();
		if (selStart != selEnd) {
			return;
		}
		// The text and the editable must both be SpannableStringBuilder instances, or the casts
		// throw.
		SpannableStringBuilder spannable = (SpannableStringBuilder) editText.getText();
		String text = spannable.toString();
		int adjustedStart = selStart - 1;
		// Acts only on a collapsed cursor placed just after a newline, meaning a line break was
		// just typed.
		if (adjustedStart < 0 || text.charAt(adjustedStart) != '\n') {
			return;
		}
		// Scans back to the start of the line before the break, or to 0 when it is the first line.
		// For "ab\ncd\n" with the cursor at 6, the scan finds the newline at 2, so lineStart is 3.
		int scanPos = adjustedStart - 1;
		int lineStart = 0;
		while (scanPos >= 0) {
			if (scanPos >= 0 && text.charAt(scanPos) == '\n') {
				lineStart = scanPos + 1;
				break;
			} else {
				scanPos--;
			}
		}
		// The span carries over only when the previous line starts with a PlaceholderSpan.
		if (spannable.getSpans(lineStart, lineStart, PlaceholderSpan.class).length > 0) {
			// isFirstRun is false only while applyToNewLine runs. It is not restored if that call
			// throws.
			isFirstRun = false;
			DecorationSpan.applyToNewLine(this, (SpannableStringBuilder) editable, selStart);
			isFirstRun = true;
		}
	}
	/* Returns true when noteTags is set and not empty. */
	public boolean hasScreenShortCut() {
		return noteTags != null && !noteTags.isEmpty();
	}

	/**
	 * Shows the status bar in portrait and hides it (FLAG_FULLSCREEN) in landscape.
	 *
	 * @see #computeViewSize()
	 */
	private void applyFullScreenFlag() {
		// Rotations 0 and 180 have even values and count as portrait, 90 and 270 as landscape.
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
		Display display = getWindowManager().getDefaultDisplay();
		isPortrait = display.getOrientation() % 2 == 0;
		// The sizes are static, so they are computed once per process and survive activity
		// recreation. They are recomputed until both the portrait pair [0],[1] and the landscape
		// pair [2],[3] are known. A landscape-first run leaves [0] at 0, so a later portrait run
		// fills it in.
		if (editSizes[0] <= 0 || editSizes[2] <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			int metricsWidth = dm.widthPixels;
			int metricsHeight = dm.heightPixels;
			int realHeight = 0;
			int realWidth = 0;
			// getRawHeight/getRawWidth are reached by reflection on API 14 to 16 and getRealSize
			// on API 17 and up. Any reflection failure falls back to the metrics size. Below API
			// 14 the real sizes stay 0.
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
			// When the real size differs from the metrics, the landscape width comes from the
			// metrics rather than the real size. screenSize[0] is always the short side.
			if (realHeight != metricsHeight || realWidth != metricsWidth) {
				if (isPortrait) {
					screenSize[0] = realWidth;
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
				// Free portrait height is the display height minus the toolbar, the bottom bar and
				// the status bar.
				displayCounter = metricsHeight
						- getResources().getDimensionPixelSize(R.dimen.edit_toolbar_height)
						- getResources().getDimensionPixelSize(R.dimen.edit_bottombar_height)
						- statusBarHeight;
				// Cross-multiplying compares the free height's aspect with the 1080:1311 page
				// without float division. For a width of 1080 and a free height of 1200, 1,296,000
				// <= 1,415,880, so height limits the page: the width becomes 1200*1080/1311 = 988
				// and the height 1200. Otherwise the page fills the width and its height follows
				// the same ratio.
				if (displayCounter * defaultPageSize[0] <= screenSize[0] * defaultPageSize[1]) {
					editSizes[0] = displayCounter * defaultPageSize[0] / defaultPageSize[1];
					editSizes[1] = displayCounter;
				} else {
					editSizes[0] = screenSize[0];
					editSizes[1] = screenSize[0] * defaultPageSize[1] / defaultPageSize[0];
				}
			}
			if (screenSize[1] > 0) {
				editSizes[2] = screenSize[1];
				// The landscape page takes the long side as width and keeps the 1080:1311 ratio.
				// For example, 1920 gives 1920*1311/1080 = 2330.
				editSizes[3] = screenSize[1] * defaultPageSize[1] / defaultPageSize[0];
			}
			if (editSizes[0] > 0 && editSizes[2] > 0) {
				// Ratio of landscape to portrait page width, for example 1920/988, about 1.94.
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
		// Each start call must be matched by an end call of the same pair. Mode 0 uses
		// VIEW_NAMES[7] with 438 and mode 1 uses VIEW_NAMES[6] with 437. Transitions to the same
		// mode do nothing.
		if (currentMode == 0 && newMode == 1) {
			AnalyticsTracker.endPage(this, TemplateIds.VIEW_NAMES[7]);
			AnalyticsTracker.endScreen(this, 438);
			AnalyticsTracker.startPage(this, TemplateIds.VIEW_NAMES[6]);
			AnalyticsTracker.startScreen(this, 437);
		}
		if (currentMode == 1 && newMode == 0) {
			AnalyticsTracker.endPage(this, TemplateIds.VIEW_NAMES[6]);
			AnalyticsTracker.endScreen(this, 437);
			AnalyticsTracker.startPage(this, TemplateIds.VIEW_NAMES[7]);
			AnalyticsTracker.startScreen(this, 438);
		}
	}
	/* Ends analytics page tracking for the given mode. */
	private void setToolbarMode(int mode) {
		if (mode == 0) {
			AnalyticsTracker.endPage(this, TemplateIds.VIEW_NAMES[7]);
			AnalyticsTracker.endScreen(this, 438);
		} else {
			AnalyticsTracker.endPage(this, TemplateIds.VIEW_NAMES[6]);
			AnalyticsTracker.endScreen(this, 437);
		}
	}
	/* Starts analytics page tracking for the given mode. */
	private void setToolbarModeAlt(int mode) {
		if (mode == 0) {
			AnalyticsTracker.startPage(this, TemplateIds.VIEW_NAMES[7]);
			AnalyticsTracker.startScreen(this, 438);
		} else {
			AnalyticsTracker.startPage(this, TemplateIds.VIEW_NAMES[6]);
			AnalyticsTracker.startScreen(this, 437);
		}
	}
	/* Handles the Export/Share/Print items of the viewer menu. */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_more_viewer_print:
				AnalyticsTracker.trackEvent(this, "preview_mode_print_btn", "preview_mode_print_btn", 1);
				AnalyticsTracker.trackScreenEvent(this, 437, 4297, "preview_mode_print_btn");
				printNote();
				viewModeTopView.dismissPopups();
				break;
			case R.id.menu_more_viewer_export:
				AnalyticsTracker.trackEvent(this, "preview_mode_export_btn", "preview_mode_export_btn", 1);
				AnalyticsTracker.trackScreenEvent(this, 437, 4295, "preview_mode_export_btn");
				// Switches to text mode before the dialog opens. Export uses dialog 5 and share
				// uses dialog 4.
				showTextMode(true);
				showDialog(5);
				viewModeTopView.dismissPopups();
				break;
			case R.id.menu_more_viewer_share:
				AnalyticsTracker.trackEvent(this, "preview_mode_share_btn", "preview_mode_share_btn", 1);
				AnalyticsTracker.trackScreenEvent(this, 437, 4296, "preview_mode_share_btn");
				showTextMode(true);
				showDialog(4);
				viewModeTopView.dismissPopups();
				break;
		}
		// Returns false for every item, including the handled ones.
		return false;
	}
	private BrushView brushView;
	// Tutorial tip for switching brushes.
	private BrushSwitchTutorial brushTipPopup;
	private ArrayList contactObjects;
	DismissablePopupWindow colorDialog;
	/* Shows the brush switch tutorial tip when it is due. */
	private void showBrushTip(View anchorView) {
		if (MultiTypeTutorial.shouldShow(this, TutorialType.BRUSH_SWITCH)) {
			// The tip popup is created on first use and reused after that.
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
		// Must follow registerCheckBoxReceiver. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(checkBoxReceiver);
	}
	/* Save permission state for location service */
	private void saveLocationPermissionState() {
		boolean hasLocationPermission = false;
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
			hasLocationPermission = true;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("location_permission_state", hasLocationPermission);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	/* Checks the permission that belongs to the request code before running its feature. */
	private void dispatchPermissionRequest(int requestCode) {
		switch (requestCode) {
			// 666 (location) and 668 (map) share ACCESS_FINE_LOCATION. The code is kept so the
			// result runs the right feature.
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
			// Only 674 inserts a contact when the permission is already granted. Other codes do
			// nothing.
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
		// The handler receives the same request code, so whatever follows the explanation dialog
		// stays tied to the same feature.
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
		// An empty result means the request was cancelled. Nothing runs and the location state is
		// not saved.
		if (grantResults.length <= 0) {
			return;
		}
		// The location permission state is saved on every non-empty result, whatever the request
		// code.
		saveLocationPermissionState();
		switch (requestCode) {
			case 666:
				if (grantResults[0] == 0) {
					insertLocationObject();
					break;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
					PermissionDialogs.showSettingsDialog(this);
					break;
				}
				break;
			// The odd codes only run the feature when granted. A denial shows no settings dialog.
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
					// Denying storage on code 673 closes the activity, because the views are never
					// initialized without it.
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
		}
	}
}
