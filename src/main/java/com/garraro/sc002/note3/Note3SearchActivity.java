/*
 * Search screen whose action bar holds a type spinner and a text field capped at the note title
 * length. startSearch cancels any running SearchNotesTask and starts a new one, and searchByTitle
 * and searchByTag run the provider queries. When a row is clicked, searchType decides how it
 * opens: a note folder with encrypt.ml goes through a password dialog, other notes open in
 * NoteViewEditorActivity, and tags open NotesFileListActivity. Thumbnails are decoded at a quarter
 * size, kept in the database helper's bitmap cache and announced to resultHandler, so
 * updateItemIcon can redraw the matching row from that cache.
 */
package com.garraro.sc002.note3;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.garraro.notes.NoteData;
import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;
import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteImage;
import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.view.adapter.SortBySpinnerAdapter;
import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.util.ArrayList;

public class Note3SearchActivity extends ListActivity {
	/**
	 * One decode thread is shared by every instance of this activity. It is static and started in
	 * the static block, so it already runs when an instance's field initializer calls getLooper()
	 * on it for decodeHandler.
	 */
	private static final HandlerThread decodeThread = new HandlerThread(
			"searchlistDecodeThread");
	String logTag = "Note3SearchActivity";

	long lastPosition = 0;
	long lastId = 0;
	Cursor titleCursor;
	Cursor tagCursor;
	ArrayList results;
	ArrayList searchItems;
	BaseAdapter adapter;
	NoteData selectedItem = null;
	/**
	 * Chooses how onListItemClick reads a row: 0 and 2 expect NoteItem rows and 1 expects
	 * NoteSummary rows. At the initial -1 no case matches, so clicks do nothing.
	 */
	int searchType = -1;
	ListView listView;
	private SearchNotesTask searchTask;
	EditText searchEdit;
	SortBySpinnerAdapter typeAdapter;
	ActionBar actionBar;
	private Cursor fileCursor;
	private Spinner typeSpinner;
	private AdapterView.OnItemSelectedListener spinnerListener = new SortModeSelectedListener(
			this);
	private View actionBarView;
	/** Ids of the notes found by the storage search (searchType 2). */
	ArrayList<Long> itemIdList;
	/** Listed note folders; the decode thread drops those whose folder is gone. */
	ArrayList<NoteRef> notes;
	/** The protected note that password dialog 17 opens. */
	NoteItem currentNote;
	long searchTime;
	long lastSearchTime;

	static {
		decodeThread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBarView = getLayoutInflater().inflate(
				R.layout.note_search_actionbar, null);
		actionBar.setCustomView(R.layout.note_search_actionbar);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBarView = actionBar.getCustomView();
		// The custom bar's list spinner and search control are hidden, so the type spinner and the
		// text field are what remain.
		actionBarView.findViewById(R.id.spinner_list).setVisibility(View.GONE);
		actionBarView.findViewById(R.id.search).setVisibility(View.GONE);
		typeSpinner = (Spinner) actionBarView.findViewById(R.id.search_type);
		typeAdapter = new SortBySpinnerAdapter(Note3SearchActivity.this);
		typeSpinner.setAdapter(typeAdapter);
		typeAdapter.notifyDataSetChanged();
		typeSpinner.setOnItemSelectedListener(spinnerListener);
		searchEdit = (EditText) actionBarView.findViewById(R.id.search_text);
		searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				getResources().getInteger(R.integer.note_title_max_length)) });
		searchEdit.setOnEditorActionListener(new SearchEditorListener(this));
		listView = getListView();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rtn = false;
		switch (keyCode) {
		// A Home key-up finishes the activity and is reported as handled; every other key goes to
		// the default handling.
		case KeyEvent.KEYCODE_HOME:
			finish();
			rtn = true;
			break;
		default:
			rtn = super.onKeyUp(keyCode, event);
			break;
		}
		return rtn;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(logTag, "onListItemClick...");
		Object item = l.getItemAtPosition(position);
		// Any exception inside a case ends in the file-not-exist toast instead of opening
		// anything. That includes a ClassCastException when the row's type does not match
		// searchType.
		switch (searchType) {
		case 0:
			try {
				NoteItem select = (NoteItem) item;
				// A note folder containing encrypt.ml opens only through the password dialog,
				// which gets the folder path and note id. Otherwise the id is appended to the
				// provider URI, so id 42 gives CONTENT_URI/42.
				String filePath = select.getPath() + "//encrypt.ml";
				File enFile = new File(filePath);
				if (enFile.exists()) {
					showPasswordDialog(select.getPath(), select.getNoteId());
				} else {
					Uri uri = ContentUris.withAppendedId(NoteUriContract.CONTENT_URI,
							select.getNoteId());
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.putExtra("folder_id", select.getModifiedTime());
					i.setData(uri);
					i.setClass(Note3SearchActivity.this,
							NoteViewEditorActivity.class);
					startActivity(i);
					// The search screen finishes once the editor is started, so it is not left
					// under the opened note.
					finish();
				}
			} catch (Exception e) {
				ToastHelper.showToastResId(Note3SearchActivity.this,
						R.string.fih_waring_file_not_exist);
			}
			break;
		case 1:
			try {
				NoteSummary tag = (NoteSummary) item;
				Intent intent = new Intent();
				intent.putExtra("TAG_ID", tag.getNoteId());
				intent.putExtra("IS_TAG", true);
				intent.setClass(Note3SearchActivity.this,
						NotesFileListActivity.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				ToastHelper.showToastResId(Note3SearchActivity.this,
						R.string.fih_waring_file_not_exist);
			}
			break;
		case 2:
			// Same handling as case 0, applied to the NoteItem rows of this search kind.
			try {
				NoteItem select = (NoteItem) item;
				String filePath = select.getPath() + "//encrypt.ml";
				File enFile = new File(filePath);
				if (enFile.exists()) {
					showPasswordDialog(select.getPath(), select.getNoteId());
				} else {
					Uri uri = ContentUris.withAppendedId(NoteUriContract.CONTENT_URI,
							select.getNoteId());
					Intent i = new Intent(Intent.ACTION_VIEW);  
					i.putExtra("folder_id", select.getModifiedTime());
					i.setData(uri); 
					i.setClass(Note3SearchActivity.this,
							NoteViewEditorActivity.class);
					startActivity(i);
					finish();
				}
			} catch (Exception e) {
				ToastHelper.showToastResId(Note3SearchActivity.this,
						R.string.fih_waring_file_not_exist);
			}
			break;

		}

	}

	private void showPasswordDialog(String path, long noteId) {
		// A new dialog is built on each call, unlike managed dialog 17, so it never carries
		// password text from an earlier showing. The theme wrapper applies InLifeTheme to both the
		// inflated layout and the dialog.
		final String fileName = path + "//encrypt.ml";
		ContextThemeWrapper cont = new ContextThemeWrapper(
				Note3SearchActivity.this, R.style.InLifeTheme);
		LayoutInflater factory = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		View enterPasswordView = factory.inflate(R.layout.verify_password, null);
		final EditText mPassword = (EditText) enterPasswordView
				.findViewById(R.id.password);
		CheckBox showPassword = (CheckBox) enterPasswordView
				.findViewById(R.id.show_password);
		showPassword
				.setOnCheckedChangeListener(new PasswordToggleListener(this, mPassword));
		// The positive listener receives the password field, the encrypt.ml path, the folder path
		// and the note id. A null cancel listener just dismisses the dialog.
		builder.setTitle(R.string.note_password_verification)
				.setView(enterPasswordView)
				.setPositiveButton(R.string.ok,
						new OpenNoteWithPasswordListener(this, mPassword,
								fileName, path, noteId))
				.setNegativeButton(R.string.cancel, null);
		builder.create();
		builder.show();
	}

	final void startSearch() {
		// The old adapter is dropped and the shared results list is emptied before a new search,
		// so stale rows are not reused.
		adapter = null;
		if (results != null) {
			results.clear();
		}

		// Only one search task is kept: a previous task that is not yet cancelled is cancelled and
		// released before its replacement starts.
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
			searchTask = null;
		}
		searchTask = new SearchNotesTask(this);
		searchTask.execute();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	Cursor searchByTitle(String title) {
		// type=0 selects notes
		String where = "title like ? AND type=0";
		// The term is wrapped in % wildcards and bound as a selection argument, so typing plan
		// matches a title such as Weekly plan. Any % or _ the user types also acts as a wildcard.
		// The null projection returns every column.
		String[] selectionArgs = new String[]{"%" + title + "%"};
		Cursor c = null;
		Log.d(logTag, ">>>>>searchByTitle");

		c = getContentResolver().query(NoteUriContract.CONTENT_URI, null, where, selectionArgs,
				"title");

		return c;
	}

	/**
	 * Matches tag names containing the term anywhere, in provider order. The caller owns the
	 * returned cursor, which may be null.
	 */
	Cursor searchByTag(String tag) {
		Cursor c = null;
		String where = "tag_name like ? ";
		String[] selectionArgs = new String[]{"%"+tag+"%"};
		c = getContentResolver().query(NoteUriContract.TAG_CONTENT_URI, null,
				where, selectionArgs, null);
		return c;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each stored cursor is closed and then set to null after the superclass teardown.
		if (titleCursor != null) {
			titleCursor.close();
			titleCursor = null;
		}
		if (tagCursor != null) {
			tagCursor.close();
			tagCursor = null;
		}
		if (fileCursor != null) {
			fileCursor.close();
			fileCursor = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// On the action bar Up button the keyboard is hidden before finishing. The item still
			// goes to the superclass, and its result is returned.
			DimenUtils.hideSoftInput(getApplicationContext(), searchEdit);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Message codes for thumbnail decoding
	private static final int DECODED_IMAGES = 273;
	private static final int IMAGE_MISSED = 274;
	int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	/**
	 * Built on the static decode thread's looper, so its messages are handled off the UI thread.
	 */
	Handler decodeHandler = new MissingFileHandler(this,
			decodeThread.getLooper());
	Handler resultHandler = new RefreshHandler(this);

	/**
	 * Loads a row's icon with cacheOnly false, so files may be read. Note directories go through
	 * their metadata and plain files through decodeBitmapCached. A DECODED_IMAGES message carrying
	 * the node is sent when a bitmap was produced. It is also always sent for a selected node,
	 * which updateItemIcon draws with the encrypted-paper drawable and needs no bitmap for.
	 */
	void requestThumbnail(NoteData node) {
		if (node != null) {
			Bitmap bitmap;
			if (NoteFiles.isNoteDirectory(node.getLocation())) {
				bitmap = loadThumbnail(node);
			} else {
				bitmap = decodeBitmapCached(node.getLocation(), false);
			}
			if (bitmap != null || node.isSelected()) {
				Message message = new Message();
				message.what = DECODED_IMAGES;
				message.obj = node;
				resultHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Returns the icon image from the directory's metadata, or null for an empty path. When the
	 * metadata names an image file without the R.drawable. prefix, the preview is loaded too.
	 * Names with that prefix are treated as packaged drawables by updateItemIcon.
	 */
	private Bitmap loadThumbnail(NoteData node) {
		String path = node.getLocation();
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			bitmap = loadIconBitmap(path, false);
			String iconName = getIconResourceName(path);
			if (!TextUtils.isEmpty(iconName)
					&& !iconName.startsWith("R.drawable.")) {
				loadDrawableBitmap(path, false);
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when the folder has no metadata.
	 */
	private Bitmap loadIconBitmap(String path, boolean cacheOnly) {
		NoteImage meta = NoteFiles.loadMeta(path);
		Bitmap bitmap = null;
		if (meta != null) {
			bitmap = meta.loadImage(path, 4, cacheOnly);
		}
		return bitmap;
	}

	/**
	 * Looks in the application database helper's bitmap cache, keyed by path and sample size 4. A
	 * missing or recycled entry is decoded from the file and stored only when cacheOnly is false.
	 * inSampleSize 4 shrinks each side by four, so a 2000x1600 image decodes to 500x400, about a
	 * sixteenth of the pixels. With cacheOnly true nothing is decoded and the looked-up value is
	 * returned as it is.
	 */
	private Bitmap decodeBitmapCached(String path, boolean cacheOnly) {
		Bitmap bitmap = NotesApplication.getInstance().getDatabaseHelper()
				.getBitmap(path, 4);

		if (bitmap == null || bitmap.isRecycled()) {
			if (!cacheOnly) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(path, opts);
				if (bitmap != null) {
					NotesApplication
							.getInstance()
							.getDatabaseHelper()
							.putBitmap(path, 4, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Gives the image file name from the folder's metadata, or an empty name when there is no
	 * metadata. Callers check the R.drawable. prefix to tell packaged drawables from files.
	 */
	private String getIconResourceName(String path) {
		String iconName = "";
		NoteImage meta = NoteFiles.loadMeta(path);
		if (meta != null) {
			iconName = meta.getImageFile();
		}
		return iconName;
	}

	/**
	 * Loads the folder's preview image at sample size 4, which updateItemIcon uses as the row
	 * background. Returns null when there is no metadata.
	 */
	private Bitmap loadDrawableBitmap(String path, boolean cacheOnly) {
		NoteImage meta = NoteFiles.loadMeta(path);
		Bitmap bitmap = null;
		if (meta != null) {
			bitmap = meta.loadPreview(path, 4, cacheOnly);
		}
		return bitmap;
	}

	/**
	 * Redraws the row whose view carries the node as its tag. A row that is not currently
	 * attached, or that lacks either icon view, is left alone. Each lookup here asks for cached
	 * images only, so decodeBitmapCached reads no files on this path.
	 */
	void updateItemIcon(NoteData node) {
		if (node != null && listView != null) {
			View view = listView.findViewWithTag(node);
			if (view != null) {
				ImageView iconMini = (ImageView) view
						.findViewById(R.id.file_icon_thumb);
				ImageView iconLarge = (ImageView) view
						.findViewById(R.id.file_icon_l);
				if (iconMini != null && iconLarge != null) {
					// A cached plain image file takes priority: the mini icon replaces the large
					// one and the method returns.
					if (!NoteFiles.isNoteDirectory(node.getLocation())) {
						Bitmap bitmap = decodeBitmapCached(node.getLocation(), true);
						if (bitmap != null) {
							iconLarge.setVisibility(View.GONE);
							iconMini.setVisibility(View.VISIBLE);
							iconMini.setBackgroundColor(Color.TRANSPARENT);
							iconMini.setImageBitmap(bitmap);
							return;
						}
					}

					// Selected nodes show the encrypted-paper drawable, decoded from resources on
					// each call.
					if (node.isSelected()) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(),
								R.drawable.note_list_encrypt_paper);
						iconMini.setVisibility(View.VISIBLE);
						iconMini.setBackgroundColor(Color.TRANSPARENT);
						iconMini.setImageBitmap(bitmap);
					} else {
						Bitmap bitmap = loadIconBitmap(node.getLocation(), true);
						if (bitmap != null) {
							String iconName = getIconResourceName(node.getLocation());
							// An R.drawable. name is resolved to a packaged resource for the
							// background. Any other name uses the cached preview bitmap, and
							// without that bitmap the row keeps its current icons.
							if (!TextUtils.isEmpty(iconName)
									&& iconName.startsWith("R.drawable.")) {
								iconLarge.setVisibility(View.GONE);
								iconMini.setVisibility(View.VISIBLE);
								iconMini.setBackgroundResource(NotesApplication
										.getInstance().getDrawableResId(
												iconName));
								iconMini.setImageBitmap(bitmap);
							} else {
								Bitmap bgBitmap = loadDrawableBitmap(
										node.getLocation(), true);
								if (bgBitmap != null) {
									iconLarge.setVisibility(View.GONE);
									iconMini.setVisibility(View.VISIBLE);
									iconMini.setBackground(new BitmapDrawable(
											bgBitmap));
									iconMini.setImageBitmap(bitmap);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause uses the same view name and code, so each page start here is paired with an end
		// there.
		AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[4]);
		AnalyticsTracker.onDataResume(this, 433);
		// Queued on each resume; the decode handler processes it on the decode thread, not the UI
		// thread.
		decodeHandler.sendEmptyMessage(IMAGE_MISSED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[4]);
		AnalyticsTracker.onDataPause(this, 433);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// A managed dialog is created once and reused by later showDialog calls, which is why
		// onPrepareDialog clears its password field. Cancelling goes to FinishClickListener rather
		// than a plain dismiss.
		case 17:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View enterPasswordView = getLayoutInflater().inflate(
					R.layout.verify_password, null);
			final EditText mPassword = (EditText) enterPasswordView
					.findViewById(R.id.password);
			CheckBox mSetMute = (CheckBox) enterPasswordView
					.findViewById(R.id.show_password);
			mSetMute.setOnCheckedChangeListener(new PasswordVisibilityListener(this, mPassword));

			builder.setTitle(R.string.note_password_verification)
					.setView(enterPasswordView)
					.setPositiveButton(R.string.ok,
							new OpenEncryptedNoteListener(this, mPassword))
					.setNegativeButton(R.string.cancel,
							new FinishClickListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case 17:
			((EditText) dialog.findViewById(R.id.password)).setText("");
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

}
