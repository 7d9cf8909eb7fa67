/*
 * Tag picker for one note, whose id comes from the note_id extra, or -1 when the extra is absent.
 * onCreate wires the views and listeners, then hands LoadTagsThread to runOnUiThread; called on
 * the UI thread, this runs it at once, before onCreate returns. addTag inserts a tag through the
 * provider only when NoteExporter reports no tag of that name, and appends it checked to the
 * adapter's list. isNoteInTag tells whether this note is linked to a given tag, and finish hides
 * the keyboard before closing.
 */
package com.garraro.sc002.note3;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.note.data.NoteExporter;
import com.garraro.sc002.note3.list2.SelectableItem;
import com.garraro.sc002.note3.view.adapter.NotebookListAdapter;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.ArrayList;
import java.util.List;

public class Note3TagDialogActivity extends Activity {

	RelativeLayout editPanel;
	LinearLayout editTipsPanel;
	TextView editTips;
	EditText editText;
	Button cancelButton;
	private Button okButton;
	ListView listView;
	List tags;
	ArrayList tagList;
	ArrayList noteList;
	NotebookListAdapter tagAdapter;
	ArrayList<Integer> checkedTagIds;
	ArrayList<String> checkedTagNames;
	InputMethodManager inputManager;
	private int noteId = -1;
	Context context = this;
	boolean initialized = false;
	List noteIds = new ArrayList();

	View.OnClickListener cancelListener = new CancelTagDialogListener(this);
	View.OnClickListener okListener = new ConfirmTagSelectionListener(this);
	AdapterView.OnItemClickListener itemClickListener = new TagItemClickListener(this);
	Handler handler = new TagListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note3_tag_dialog_select_notes);
		initViews();
		cancelButton = (Button) findViewById(R.id.cancelbtn);
		okButton = (Button) findViewById(R.id.okbtn);
		cancelButton.setOnClickListener(cancelListener);
		okButton.setOnClickListener(okListener);
		inputManager = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		editPanel.setVisibility(View.GONE);
		editTipsPanel.setVisibility(View.VISIBLE);
		editTipsPanel.setOnClickListener(new ShowTagInputListener(this));
		editText.setOnEditorActionListener(new TagEditorActionListener(this));
		tags = new ArrayList();
		noteId = getIntent().getIntExtra("note_id", -1);
		tagAdapter = new NotebookListAdapter(this, tags);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(tagAdapter);
		listView.setOnItemClickListener(itemClickListener);
		runOnUiThread(new LoadTagsThread(this));
	}

	private void initViews() {
		editPanel = (RelativeLayout) findViewById(R.id.editPanel);
		editTipsPanel = (LinearLayout) findViewById(R.id.editTipsPanel);
		editTips = (TextView) findViewById(R.id.editTips);
		editText = (EditText) findViewById(R.id.editText);
		// Converts 24 dp to pixels with rounding: density 2.0 gives 48.5, which is cast to 48 px,
		// and density 1.5 gives 36.5, cast to 36.
		int height = (int) (context.getResources().getDisplayMetrics().density * 24 + 0.5f);
		editText.setHeight(height);
	}

	public void addTag(String tagName) {
		insertTag(tagName);
		tagAdapter.notifyDataSetChanged();
	}

	private void insertTag(String tagName) {
		// A duplicate name is skipped: nothing is inserted and the list is unchanged, though
		// addTag still notifies the adapter.
		if (!NoteExporter.tagExists(this, tagName)) {
			Uri uri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI,
					"tag");
			ContentValues values = new ContentValues();
			values.put("tag_name", tagName);
			uri = getContentResolver().insert(uri, values);
			// The new row id is parsed from the last segment of the returned URI, so .../tag/7
			// gives 7, and is narrowed to int. The new item starts checked.
			int tagId = (int) ContentUris.parseId(uri);
			SelectableItem item = new SelectableItem(tagId, tagName, true);
			tags.add(item);
		}
	}

	/**
	 * Reads every tag_and_note row for the tag and compares its note_id with this note's id. The
	 * first match returns true, and an empty or null cursor gives false. The finally block closes
	 * the cursor on every return path. With the default id of -1, only rows whose note_id is -1
	 * match.
	 */
	boolean isNoteInTag(int tagId) {
		Uri uri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI,
				"tag_and_note");
		String where = "tag_id="
				+ tagId;
		Cursor cursor = getContentResolver().query(uri, null, where, null, null);
		try {
		if (cursor != null && cursor.moveToFirst()) {
			do {
				if (cursor.isAfterLast()) {
					return false;
				} else {
					int nid = cursor
							.getInt(cursor
									.getColumnIndex("note_id"));
					if (nid == noteId) {
						return true;
					}
				}
			} while (cursor.moveToNext());
		}
		return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void finish() {
		// The keyboard is hidden from the tag field before the window goes away. The list and
		// adapter references are dropped only after super.finish().
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		super.finish();
		listView = null;
		tagAdapter = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
