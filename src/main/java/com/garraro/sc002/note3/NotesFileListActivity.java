/*
 * Lists notes from the note provider, newest first, either under a parent id or under a tag. In
 * file-operation mode it applies a move or a copy of the ids in FILE_IDS, using this list's parent
 * id. Clicks, long presses, scrolling, provider changes and dialog buttons are handled by separate
 * helper classes, each built with this activity. Rename, delete and the save of a file operation
 * all pass the write-external-storage check: requestStoragePermission either runs the action at
 * once or asks for the permission, and onRequestPermissionsResult resumes it. The long-press item
 * dialog comes from onCreateDialog and onPrepareDialog.
 */
package com.garraro.sc002.note3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.garraro.notes.R;
import com.garraro.sc002.note3.list.NoteListAdapter;
import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.model.SortField;
import com.garraro.sc002.note3.notes.NoteCursorUtils;
import com.garraro.sc002.note3.notes.NoteManager;
import com.garraro.sc002.permission.PermissionDialogs;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.HashMap;

public class NotesFileListActivity extends Activity {
    static final String TAG = NotesFileListActivity.class.getSimpleName();

    /**
     * Belongs to the activity: setupList and onDestroy close it and detach it from the adapter.
     */
    Cursor cursor;
    /**
     * Set only by queryNotes on the non-tag path, and read by move and copy; in a tag listing it
     * stays 0.
     */
    private long parentId;

    private boolean isTag = false;
    NoteListAdapter adapter;
    private NotesChangeObserver contentObserver;
    private ListView listView;

    boolean isFileOperation = false;
    long lastId = 0;
    /**
     * Replaced in initFromIntent by the FILE_IDS extra, and null when that extra is absent.
     */
    HashMap fileIds = new HashMap();
    /**
     * Adapter position of the long-pressed row; -1 until set, and renameSelected reads it.
     */
    int longPressSelection = -1;

    Handler handler = new NotesFileListHandler(this);

    private AbsListView.OnScrollListener scrollListener = new NotesFileListScrollListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new NotesFileItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new NotesFileItemLongClickListener(this);

    /**
     * Checked and cleared in onResume, which then posts message 1 to the handler.
     */
    boolean pendingRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list);
        initFromIntent();
        setupList();
    }

    private void initFromIntent() {
        ActionBar ab = getActionBar();
        String titleName = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(titleName)) {
            ab.setTitle(titleName);
        }

        listView = (ListView) findViewById(R.id.list);
        isTag = getIntent().getBooleanExtra("IS_TAG", false);
        isFileOperation = getIntent().getBooleanExtra("IS_FILE_OPERATION", false);
        fileIds = (HashMap) getIntent().getSerializableExtra("FILE_IDS");
        if (!isFileOperation) {
            // only observe note changes outside of a file operation
            registerObserver();
        } else {
            ab.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isFileOperation) {
            getMenuInflater().inflate(R.menu.note3_fileoperation_complete, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
        case R.id.file_save:
            // Saving goes through the permission check with code 672, which both performAction and
            // the permission result map to performOperation.
            requestStoragePermission(672);
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void performOperation() {
        String operation = getIntent().getStringExtra("OPERATION");
        // With no OPERATION extra the handler is sent message 4 directly; an operation string
        // other than "move" or "copy" does nothing.
        if (operation == null) {
            handler.sendEmptyMessage(4);
            return;
        }

        if (operation.equals("move")) {
            moveFiles();
        } else if (operation.equals("copy")) {
            copyFiles();
        }
    }

    private void moveFiles() {
        NoteManager manager = new NoteManager(this, handler);
        // Both move and copy hand NoteManager the selected ids, this list's parent id, the value 4
        // and the handler.
        manager.executeTagMap(fileIds, Long.valueOf(parentId), 4);
    }

    private void copyFiles() {
        NoteManager manager = new NoteManager(this, handler);
        manager.executeFolderMap(fileIds, parentId, 4);
    }

    /**
     * this method is for filling data in this activity
     */
    final void setupList() {
        // Closes the previous cursor and detaches it from the old adapter before querying again.
        // If the query fails, the old adapter stays on the list with no cursor.
        NoteCursorUtils.closeCursor(cursor);
        closeCursor();
        queryNotes();
        if (cursor != null) {

            // A new adapter is built on each call, sorted by time to match the query's "modified
            // desc" order.
            adapter = new NoteListAdapter(NotesFileListActivity.this, cursor, SortField.TIME);
            listView.setAdapter(adapter);
            listView.setEmptyView(findViewById(R.id.empty));

            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(itemLongClickListener);
            listView.setOnScrollListener(scrollListener);
        }
    }

    /**
     * Method to get the notes of a tag or of the parent note id
     */
    private void queryNotes() {
        Uri uri = null;
        // Tag listing: the tag id is appended after the "tag/#" path, followed by a "notes"
        // segment; a missing TAG_ID becomes 0.
        if (isTag) {
            try {
                long tagId = getIntent().getLongExtra("TAG_ID", 0);
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://com.melrolia.provider.Note/" + "tag/#"), tagId);
                uri = Uri.withAppendedPath(uri, "notes");
                cursor = getContentResolver().query(uri, null, null, null,
                        "modified desc");
            } catch (Exception e) {
                // Any exception leaves cursor null, which setupList treats as nothing to show.
                cursor = null;
            }
        } else {
            try {
                // Parent listing: notes whose parent column equals the ID extra, so ID 7 binds
                // "7"; a missing ID gives parent 0.
                parentId = getIntent().getLongExtra("ID", 0);
                String where = "parent= ?";
                String[] whereArgs = {
                    parentId + "",
                };
                String orderBy = "modified desc";
                cursor = getContentResolver().query(NoteUriContract.CONTENT_URI, null,
                        where, whereArgs, orderBy);
            } catch (Exception e) {
                cursor = null;
            }
        }
    }

    private void renameSelected() {
        // Uses the row recorded in longPressSelection; NoteSummary derives the editable title from
        // the note's id, title and tags.
        final NoteItem noteInfo = (NoteItem) (adapter.getItem(longPressSelection));
        String noteTitle = new NoteSummary(noteInfo.getNoteId(), noteInfo.getTitle(),
                noteInfo.getTags()).getTitle();
        showRenameDialog(noteTitle, new NoteRenameCallback(this));
    }

    private void deleteSelected() {
        showDeleteConfirm(new TagDeleteRunnable(this));
    }

    @SuppressLint("InflateParams")
    private void showRenameDialog(String title, ItemCallback callback) {

        Context context = new ContextThemeWrapper(NotesFileListActivity.this, R.style.InLifeTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.common_input_dialog, null);

        EditText nameEditor = (EditText) view
                .findViewById(R.id.common_input_dlg_edit_text);

        // Fills in the whole current title and selects it, so typing replaces it.
        nameEditor.setText(title);
        nameEditor.setSelection(0, title.length());
        nameEditor.requestFocus();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_menu_rename)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new RenameClickListener(this, nameEditor, callback))
                .setNegativeButton(android.R.string.cancel, null).create();
        Window window = dialog.getWindow();
        // Keeps the soft keyboard open when the dialog appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // The watcher gets both the shown dialog and the editor. setText above ran before it was
        // attached, so the initial title does not trigger it.
        nameEditor.addTextChangedListener(new TitleLengthWatcher(this, dialog, nameEditor));
    }

    private void showDeleteConfirm(final Runnable runnable) {
        Context context = new ContextThemeWrapper(NotesFileListActivity.this, R.style.InLifeTheme);
        // Only the positive button runs the given runnable, through RunnableClickListener; cancel
        // just dismisses.
        new AlertDialog.Builder(context)
                .setTitle(R.string.fih_notepad_menu_delete)
                .setMessage(R.string.fih_notepad_delete_message_txt)
                .setPositiveButton(android.R.string.ok,
                        new RunnableClickListener(this, runnable))
                .setNegativeButton(android.R.string.cancel, null).create()
                .show();
    }

    @Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // When the dialog is shown with a bundle, restores the long-pressed position from it
        // before the dialog appears.
        if (args != null) {
            longPressSelection = args.getInt("CURRENT_LONGPRESS_SELECTION");
        }
        Log.i(TAG, "current longpress selection: " + longPressSelection);
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Context context = new ContextThemeWrapper(this, R.style.InLifeTheme);
        switch (id) {
        // Dialog 10010 is a titled item list built from a string array, and its choices go to
        // NotesFileListDialogListener.
        case 10010:
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.note3_operate)
                    .setItems(R.array.dlg_rename_delete_note,
                            new NotesFileListDialogListener(this))
                    .create();
        default:
            break;
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A pending refresh is posted to the handler as message 1, and the flag is cleared so it
        // fires once.
        if (pendingRefresh) {
            handler.sendEmptyMessage(1);
            pendingRefresh = false;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same two-step release as setupList, then the observer is unregistered. In
        // file-operation mode no observer was registered, so that last step does nothing.
        NoteCursorUtils.closeCursor(cursor);
        closeCursor();
        unregisterObserver();
    }

    private void registerObserver() {
        final ContentResolver resolver = getContentResolver();
        // Registers once, for the provider's whole URI tree (descendants included), so changes
        // under any of its paths reach the observer.
        if (contentObserver == null && resolver != null) {
            contentObserver = new NotesChangeObserver(this, handler);
            resolver.registerContentObserver(Uri.parse("content://com.melrolia.provider.Note"), true, contentObserver);
        }
    }

    private void unregisterObserver() {
        final ContentResolver resolver = getContentResolver();
        if (contentObserver != null && resolver != null) {
            resolver.unregisterContentObserver(contentObserver);
        }
    }

    /**
     * This method closes the cursor
     */
    final void closeCursor() {
        // Only detaches the adapter's cursor; the cursor field itself is closed separately through
        // NoteCursorUtils.closeCursor.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    /**
     * Method for showing the password dialog
     */
    final void showPasswordDialog(String title, String hash, long id) {

        Context context = new ContextThemeWrapper(NotesFileListActivity.this, R.style.InLifeTheme);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View dialogView = factory.inflate(R.layout.verify_password, null);
        final EditText passwordView = (EditText) dialogView.findViewById(R.id.password);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.show_password);
        // The checkbox listener is given the password field it acts on.
        checkBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this, passwordView));

        alert.setTitle(R.string.note_password_verification);
        alert.setView(dialogView)
                .setPositiveButton(R.string.ok,
                        new OpenNoteWithPasswordListener(this, passwordView, hash, title, id))
                .setNegativeButton(R.string.cancel, null).create();
        alert.show();
    }

    /*
     * check permission WRITE_EXTERNAL_STORAGE for continue or show it in settings
     */
    void requestStoragePermission(final int id) {
        // Runs the action at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
        // either shows a rationale or asks the system, using the action id as the request code so
        // onRequestPermissionsResult can resume the same action.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(id);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, id);
            }
        } else {
            performAction(id);
        }
    }

    private void showPermissionRationale(final int id) {
        // PermissionHandler is given the same action id.
        PermissionDialogs.showPermissionDialog(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionHandler(this, id));
    }

    // perform specific operations after permission granted
    private void performAction(final int id) {
        // Codes 668, 670 and 672 select rename, delete and the move or copy operation, in that
        // order.
        if (id == 668) {
            renameSelected();
        } else if (id == 670) {
            deleteSelected();
        } else if (id == 672) {
            performOperation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // An empty result array does nothing.
        if (grantResults.length > 0) {
            switch (requestCode) {
            // Codes 669, 671 and 673 run their action when granted but do nothing when denied.
            // Codes 668, 670 and 672 instead fall back to showPermissionSettings when denied.
            case 669:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    renameSelected();
                }
                break;

            case 668:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    renameSelected();
                } else {
                    showPermissionSettings();
                }
                break;

            case 671:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deleteSelected();
                }
                break;

            case 670:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deleteSelected();
                } else {
                    showPermissionSettings();
                }
                break;

            case 673:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    performOperation();
                }
                break;

            case 672:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    performOperation();
                } else {
                    showPermissionSettings();
                }
                break;
            }
        }
    }

    private void showPermissionSettings() {
        // Shows the settings dialog only when the system will not show a rationale, the case where
        // asking again would not prompt the user.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionDialogs.showSettingsDialog(this);
        }
    }
}
