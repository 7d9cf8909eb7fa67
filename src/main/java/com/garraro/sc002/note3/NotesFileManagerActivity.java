package com.garraro.sc002.note3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.note3.list.FolderListAdapter;
import com.garraro.sc002.note3.list.NoteListAdapter;
import com.garraro.sc002.note3.model.FilterMode;
import com.garraro.sc002.note3.model.SortField;
import com.garraro.sc002.note3.notes.NoteCursorUtils;
import com.garraro.sc002.note3.notes.NoteManager;
import com.garraro.sc002.permission.PermissionDialogs;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.HashMap;

/**
 * Select mode of the note list: the notes, notebooks or tags of extra "MENUID" (FilterMode), notes
 * sorted by extra "SORTID" (SortField), each with a check box. The selection can be deleted, and
 * notes can be moved or copied into a notebook picked in FolderListActivity.
 */
public class NotesFileManagerActivity extends Activity {
    private static final int SELECT_ALL = 1;
    private static final int UNSELECT_ALL = 2;
    private static final int REQUEST_DELETE = 670;
    private static final int REQUEST_COPY = 674;
    private static final int REQUEST_MOVE = 676;
    private static final int REQUEST_TARGET = 1235;

    /** 3 = delete confirmed, 7 = a task finished: new empty selection and reload. */
    Handler handler = new ManagerHandler(this);
    /** Selected ids; the value is the tag name in TAGS mode, "" otherwise. */
    HashMap<Long, String> selectedTags = new HashMap<Long, String>();
    FilterMode currentMode = FilterMode.ALLNOTES;
    private SortField sortBy = SortField.TIME;
    private ListView listView;
    private Cursor cursor;
    private NoteListAdapter noteAdapter;
    private FolderListAdapter folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list);
        Object mode = getIntent().getSerializableExtra("MENUID");
        if (mode instanceof FilterMode) {
            currentMode = (FilterMode) mode;
        }
        Object sort = getIntent().getSerializableExtra("SORTID");
        if (sort instanceof SortField) {
            sortBy = (SortField) sort;
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new SelectionClickListener(this));
        reloadList();
    }

    /** Lists the rows of the current mode again, none of them checked. */
    final void reloadList() {
        NoteCursorUtils.closeCursor(cursor);
        if (noteAdapter != null) {
            noteAdapter.clearThumbnails();
        }
        switch (currentMode) {
            case ALLNOTES:
                cursor = queryNotes();
                noteAdapter = new NoteListAdapter(this, cursor, sortBy, true);
                listView.setAdapter(noteAdapter);
                break;
            case NOTEBOOKS:
                cursor = getContentResolver().query(NoteUriContract.NOTES_URI,
                        new String[] { "_id", "title" }, "type=1", null, "title");
                folderAdapter = new FolderListAdapter(this, cursor, currentMode, true);
                listView.setAdapter(folderAdapter);
                break;
            case TAGS:
                cursor = getContentResolver().query(NoteUriContract.TAG_URI, null, null, null, "tag_name");
                folderAdapter = new FolderListAdapter(this, cursor, currentMode, true);
                listView.setAdapter(folderAdapter);
                break;
        }
        listView.setEmptyView(findViewById(R.id.empty));
        updateSelectionCount(selectedTags.size());
    }

    /** The same queries as the note list uses for each sort order. */
    private Cursor queryNotes() {
        Uri uri = NoteUriContract.NOTES_URI;
        String selection = "type == ?";
        String[] args = new String[] { "0" };
        String order = sortBy == SortField.TITLE ? "title" : "modified DESC";
        if (sortBy == SortField.NOTEBOOK || sortBy == SortField.TAG) {
            uri = Uri.parse("content://com.melrolia.provider.Note/"
                    + (sortBy == SortField.NOTEBOOK ? "notebook_sort" : "tags_sort"));
            selection = null;
            args = null;
        }
        return getContentResolver().query(uri, null, selection, args, order);
    }

    final void updateSelectionCount(int count) {
        getActionBar().setTitle(getString(R.string.fih_notepad_select_menu_text, count));
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notelist_option_menu_select, menu);
        menu.add(Menu.NONE, SELECT_ALL, Menu.NONE, R.string.fih_notepad_select_all_menu_txt);
        menu.add(Menu.NONE, UNSELECT_ALL, Menu.NONE, R.string.fih_notepad_unselect_all_menu_txt);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_sort_by).setVisible(false);
        menu.findItem(R.id.menu_view_as).setVisible(false);
        // Only notes go into a notebook.
        menu.findItem(R.id.menu_copy).setVisible(currentMode == FilterMode.ALLNOTES);
        menu.findItem(R.id.menu_move).setVisible(currentMode == FilterMode.ALLNOTES);
        menu.findItem(UNSELECT_ALL).setVisible(!selectedTags.isEmpty());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case SELECT_ALL:
                selectAll(true);
                return true;
            case UNSELECT_ALL:
                selectAll(false);
                return true;
            case R.id.menu_delete:
                startOperation(REQUEST_DELETE);
                return true;
            case R.id.menu_copy:
                startOperation(REQUEST_COPY);
                return true;
            case R.id.menu_move:
                startOperation(REQUEST_MOVE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void selectAll(boolean selected) {
        HashMap all = currentMode == FilterMode.ALLNOTES
                ? noteAdapter.setSelectAll(selected) : folderAdapter.setSelectAll(selected);
        // A copy, so later taps do not change the adapter's own map.
        selectedTags = new HashMap<Long, String>(all);
        updateSelectionCount(selectedTags.size());
    }

    private void startOperation(int requestCode) {
        if (selectedTags.isEmpty()) {
            ToastHelper.showToastResId(this, R.string.fih_note_list_operation_no_item_select);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            performOperation(requestCode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // PermissionHandler asks with requestCode + 1.
            PermissionDialogs.showPermissionDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionHandler(this, requestCode));
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
        }
    }

    private void performOperation(int requestCode) {
        if (requestCode == REQUEST_DELETE) {
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.InLifeTheme))
                    .setTitle(R.string.fih_notepad_menu_delete)
                    .setMessage(R.string.fih_notepad_delete_message_txt)
                    .setPositiveButton(android.R.string.ok, new ManagerConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
                    .setOnCancelListener(new ManagerCancelListener(this))
                    .show();
        } else {
            // FolderListActivity lists the notebooks; the one tapped opens in NotesFileListActivity
            // as the target, whose save button runs the operation.
            Intent intent = new Intent(this, FolderListActivity.class);
            intent.putExtra("FILE_IDS", selectedTags);
            intent.putExtra("OPERATION", requestCode == REQUEST_MOVE ? "move" : "copy");
            startActivityForResult(intent, REQUEST_TARGET);
        }
    }

    /** Deletes the selection: notes (mode 0), notebooks with their notes (1) or tags (2). */
    final void onDeleteConfirmed() {
        new NoteManager(this, handler).executeNoteMap(selectedTags, currentMode.ordinal(), 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TARGET) {
            handler.sendEmptyMessage(7);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The odd codes come from PermissionHandler's request after the rationale.
            performOperation(requestCode % 2 == 0 ? requestCode : requestCode - 1);
        } else if (grantResults.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionDialogs.showSettingsDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        NoteCursorUtils.closeCursor(cursor);
        if (noteAdapter != null) {
            noteAdapter.clearThumbnails();
        }
        super.onDestroy();
    }
}
