/*
 * Shows the notes and folders of one folder level as a list or a grid, reads the rows from the
 * notes content provider, and switches between normal, select, copy and move modes. The mode in
 * optionMode decides which options menu is inflated, what a tap or back press does and how the
 * action-bar title looks. setOptionMode is the single place that changes the mode: it logs
 * analytics, updates views and adapter, then rebuilds the menu. currentFolderId, where 0 is the
 * top level, and the selectedItems map are shared by every handler. refreshList queries the rows
 * under currentFolderId, sorts them and swaps them into the adapter. onCreate must run
 * setupActionBar, which finds the views and builds the adapter, before hasPhoneStatePermission
 * attaches that adapter.
 */
package com.garraro.sc002.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garraro.notes.AboutActivity;
import com.garraro.notes.BaseNoteActivity;
import com.garraro.notes.BitmapLoader;
import com.garraro.notes.NotesListUtils;
import com.garraro.notes.NoteCursorAdapter;
import com.garraro.notes.NoteData;
import com.garraro.notes.NoteSearchActivity;
import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;
import com.garraro.notes.TemplateSelectActivity;
import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.CarrierInfo;
import com.garraro.sc002.device.ManufacturerChecker;
import com.garraro.sc002.device.MenuGroup;
import com.garraro.sc002.device.MenuItemId;
import com.garraro.sc002.device.NoteMenus;
import com.garraro.sc002.device.NoteSorter;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.everwell.AboutPageActivity;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.service.NoteScanService;
import com.garraro.shape.view.DragSortListView;
import com.garraro.shape.view.InputDialog;
import com.garraro.sc002.view.adapter.FolderSpinnerAdapter;
import com.garraro.sc002.view.component.ClipboardCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NoteActivity extends BaseNoteActivity implements AdapterView.OnItemClickListener {

    /**
     * Started by the static block at the end of the class, which runs at class initialisation
     * before any instance exists, so the uiHandler initializer below always gets a live looper.
     * The thread is static, so every instance shares it.
     */
    private static final HandlerThread decodeThread = new HandlerThread("notelistDecodeThread");
    public static int MODE_FOLDER = 0;
    public static int MODE_NOTE = 2;
    public static int MODE_FILE = 1;
    private NotesApplication app;
    private Context context;

    private FolderSpinnerAdapter folderAdapter;

    private NotesListUtils folderOperator;
    BitmapLoader fileOperator;
    AbsListView listView;
    private DragSortListView dragListView;
    private GridView gridView;
    private NoteCursorAdapter notesAdapter;
    private RelativeLayout selectModeLayout;
    private View actionBarView;
    private TextView titleText;
    private ImageView triangleIcon;
    private Spinner folderSpinner;
    /**
     * Runs on the shared background thread rather than the main thread, and is handed to the notes
     * adapter in setupActionBar.
     */
    public Handler uiHandler = new NoteListHandler(this, decodeThread.getLooper());
    private SharedPreferences prefs;
    ListMode optionMode = ListMode.OPTION_NORMAL;
    private AbsListView.OnScrollListener scrollListener;
    private ProgressDialog progressDialog;
    NoteData selectedItem;
    private boolean gridMode;

    /**
     * Registered in onCreate through registerScanReceiver and unregistered in onDestroy, so it
     * listens for the whole life of the activity.
     */
    BroadcastReceiver databaseReceiver = new ScanCompleteReceiver(this);
    private BroadcastReceiver scanReceiver;
    /**
     * Parent id used in the row query; 0 is the top level, where the folder title is blank and the
     * add-folder entry is shown.
     */
    long currentFolderId;
    /**
     * Bound to the main looper, and given to the folder and file helpers and to each InputDialog,
     * so their callbacks arrive on the UI thread.
     */
    Handler operationHandler = new NoteListHandler(this, Looper.getMainLooper());
    private ActionBar actionBar;
    /**
     * Raw map from a row id (a long key) to that row's type (an Integer value). It is filled in
     * select mode and kept through copy and move mode, so the items chosen earlier are still there
     * when the target folder is picked.
     */
    HashMap selectedItems = new HashMap();
    private AdapterView.OnItemSelectedListener spinnerListener;
    /**
     * Read from the "memo" preferences; it picks both the sort column and the direction flag
     * passed to the sorter.
     */
    private int sortBy;
    private NoteSorter sortHelper = NoteSorter.getInstance();
    String newFolderTitle;

    /**
     * Compares the old and new mode and ends or starts the select page and the list page as
     * needed. For example, NORMAL to SELECT ends the list page and starts the select page, SELECT
     * to COPY only ends the select page, and COPY to NORMAL only starts the list page.
     */
    private void logModeChange(ListMode prevMode, ListMode curMode) {
        // Log selection mode start / end
        if (prevMode != ListMode.OPTION_SELECT && curMode == ListMode.OPTION_SELECT) {
            AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[3]);
            AnalyticsTracker.onDataResume(this, 432);
        }
        if (prevMode == ListMode.OPTION_SELECT && curMode != ListMode.OPTION_SELECT) {
            AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[3]);
            AnalyticsTracker.onDataPause(this, 432);
        }
        // Log list view start / end
        if (prevMode != ListMode.OPTION_NORMAL && curMode == ListMode.OPTION_NORMAL) {
            AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[1]);
            AnalyticsTracker.onDataResume(this, 431);
        }
        if (prevMode == ListMode.OPTION_NORMAL && curMode != ListMode.OPTION_NORMAL) {
            AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[1]);
            AnalyticsTracker.onDataPause(this, 431);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers below get operationHandler, so their results come back on the main thread.
        super.onCreate(savedInstanceState);
        app = (NotesApplication) getApplication();
        context = this;
        folderOperator = new NotesListUtils(context, operationHandler);
        fileOperator = new BitmapLoader(operationHandler);
        //--------- Set Refresh Flag --------//
        ensureRefreshPreference();
        //--------- Setup UI --------//
        setContentView(R.layout.note_list);
        // Must follow setContentView because it looks up the grid and list views in the inflated
        // layout, and it creates notesAdapter, which the next calls need.
        setupActionBar();
        // Makes sure the intent carries a base URI before onItemClick appends row ids to it.
        ensureIntentData();
        // Attaches the adapter to the grid or list view, so it has to run after setupActionBar has
        // built that adapter and read the grid flag.
        hasPhoneStatePermission();
        registerScanReceiver();
        CarrierInfo.loadCarrierProfile(this);
        super.onActivityAttached((Activity) this);
    }

    @Override
    protected void onPause() {
        // The list page is ended on pause only in normal mode, and onResume starts it again in
        // that mode. The two calls must stay paired.
        if (optionMode == ListMode.OPTION_NORMAL) {
            AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[1]);
            AnalyticsTracker.onDataPause(this, 431);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task instance is created and started on every resume.
        ExportNoteTask task = new ExportNoteTask(this);
        task.execute("");
        // Record analytics
        if (optionMode == ListMode.OPTION_NORMAL) {
            AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[1]);
            AnalyticsTracker.onDataResume(this, 431);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops the cached password dialog so that the next showDialog(17) builds it again under
        // the new configuration.
        removeDialog(17);
        // The spinner adapter is rebuilt for the new configuration; its title is set again only on
        // the next refreshList.
        folderAdapter = new FolderSpinnerAdapter(this);
        folderSpinner.setAdapter(folderAdapter);
    }

    // -------------- Dialog builder ------------------------------------------------

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            case 17:
                // The activity theme is switched before the builder is created, so the builder
                // uses the light theme.
                setTheme(android.R.style.Theme_DeviceDefault_Light);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater factory = getLayoutInflater();
                View passwordDialog = factory.inflate(R.layout.verify_password, null);
                EditText passwordField = (EditText) passwordDialog.findViewById(R.id.password);
                CheckBox checkbox = (CheckBox) passwordDialog.findViewById(R.id.show_password);
                // The checkbox listener and the OK listener both get the same EditText, so
                // toggling visibility and checking the password act on one field.
                checkbox.setOnCheckedChangeListener(new PasswordVisibilityListener(this, passwordField));
                builder.setTitle(R.string.note_password_verification)
                    .setView(passwordDialog)
                    .setPositiveButton(R.string.ok, new PasswordCheckListener(this, passwordField))
                    .setNegativeButton(R.string.cancel, null);
                // Managed dialog: the platform caches it and later calls onPrepareDialog with it
                // instead of building it again.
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
            case 17: {
                // Because the dialog is reused, the field is cleared on every showing so that
                // earlier input does not carry over.
                EditText passwordField = (EditText) dialog.findViewById(R.id.password);
                passwordField.setText("");
            }
            break;
            default:
                break;
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Callback from onClick of the overflow menu of 'select count' mode.
     * In select count mode, the menu to choose select all or un-select all pops up.
     *
     * @param checkedCount the items count which is checked.
     */
    void showSelectAllPopup(int checkedCount) {
        // Exactly one entry is added, depending on whether every row is checked. With 5 rows and 3
        // checked only "select all" appears; with 5 of 5 only "unselect all". With an empty list,
        // 0 equals 0, so "unselect all" is shown.
        int allCount = notesAdapter.getCount();
        PopupMenu popupMenu = new PopupMenu(this, titleText);
        Menu menu = popupMenu.getMenu();
        if (checkedCount != allCount) {
            menu.add(Menu.NONE, 1/*select_all*/, Menu.NONE, R.string.fih_notepad_select_all_menu_txt);
        }
        if (checkedCount == allCount) {
            menu.add(Menu.NONE, 2/*unselect_all*/, Menu.NONE, R.string.fih_notepad_unselect_all_menu_txt);
        }
        // Handles item ids 1 and 2 added above.
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popupMenu.show();
    }

    private void markWarningShown() {
        // Only updates the action-bar title area; in normal mode and delete mode it changes
        // nothing.
        switch (optionMode) {
            case OPTION_SELECT: {
                // [Mark] Put the checked items count on the title, and correspondingly setup the event
                // of the overflow menu that allow 'select all' / 'not select all' when click.
                int checkedCount = selectedItems.size();
                titleText.setText(String.format(getString(R.string.fih_notepad_select_menu_text), checkedCount));
                // A new listener is built on each call so that the popup gets the current count;
                // toggleItemSelection and selectAll call this method after every change.
                ItemClickListener listener = new ItemClickListener(this, checkedCount);
                selectModeLayout.setOnClickListener(listener);
                triangleIcon.setVisibility(View.VISIBLE);
                selectModeLayout.setEnabled(true);
            }
            break;
            case OPTION_COPY:
                titleText.setText(R.string.fih_note_spinner_title_copy_to);
                triangleIcon.setVisibility(View.GONE);
                selectModeLayout.setEnabled(false);
                break;
            case OPTION_MOVE:
                titleText.setText(R.string.fih_note_spinner_title_move_to);
                triangleIcon.setVisibility(View.GONE);
                selectModeLayout.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Pop up a dialog to warning the deletion operation.
     */
    private void hasLocationPermission() {
        // Shows the confirmation only when something is selected; with an empty map the call does
        // nothing. The actual removal is left to the dialog listeners.
        if (selectedItems.size() > 0) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.fih_notepad_delete_title_txt)
                .setMessage(R.string.fih_notepad_delete_message_txt)
                .setOnCancelListener(new DialogCancelListener(this))
                .setPositiveButton(android.R.string.ok, new DialogPositiveListener(this))
                .setNegativeButton(android.R.string.cancel, new DialogNegativeListener(this))
                .show();
        }
    }

    /**
     * Setup the main view (grid or list) and its adapter.
     */
    private void hasPhoneStatePermission() {
        // Detaches the adapter from the view used before, so the adapter is bound to only one view
        // at a time.
        if (listView != null) { // clear previous view adapter
            listView.setAdapter(null);
            listView = null;
        }

        if (gridMode) {
            gridView.setVisibility(View.VISIBLE);
            dragListView.setVisibility(View.GONE);
            listView = gridView;
        } else {
            dragListView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            // Drag reordering is switched off; the drag list is used only as a plain list here.
            dragListView.setDragEnabled(false);
            listView = dragListView;
        }
        if (listView != null) { // new view adapter
            listView.setAdapter(notesAdapter);
            listView.setEmptyView(findViewById(R.id.empty));
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(scrollListener);
        }
        // Registered on whichever view is now active, so long presses reach onCreateContextMenu.
        registerForContextMenu(listView);
    }

    /**
     * Get the sort column name for the current sort type.
     *
     * @return the sort column name for the current sort type
     */
    private String requestRequiredPermissions() {
        String sortColumn;
        // Types 0 and 1, and any unknown value, sort by "modified"; types 2 and 3 sort by "title".
        switch (sortBy) {
            case 0:
            case 1:
            default:
                sortColumn = "modified";
                break;
            case 2:
            case 3:
                sortColumn = "title";
                break;
        }
        return sortColumn;
    }

    /**
     * Get the sort direction flag for the current sort type.
     *
     * @return false for sort types 0 and 3, true otherwise
     */
    private boolean startSetup() {
        boolean isAscending;
        // Paired with the column above: type 0 gives ("modified", false), 1 gives ("modified",
        // true), 2 gives ("title", true), 3 gives ("title", false). Any other value, such as 7,
        // gives ("modified", true).
        switch (sortBy) {
            case 0:
            case 3:
                isAscending = false;
                break;
            default:
                isAscending = true;
                break;
        }
        return isAscending;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d("NotesActivity", "onPrepareOptionsMenu");
        switch (optionMode) {
            case OPTION_COPY:
            case OPTION_MOVE:
            case OPTION_NORMAL:
                // The add-folder entry shows only at the top level. findItem's result is used
                // without a null check, so the normal, copy and move menus must all define this
                // item.
                if (currentFolderId != 0) {
                    MenuItem item = menu.findItem(R.id.menu_add_folder);
                    item.setVisible(false);
                } else {
                    MenuItem item = menu.findItem(R.id.menu_add_folder);
                    item.setVisible(true);
                }
                break;
            default:
                break;
        }

        // In normal mode the select entry follows the row count of the current folder.
        if (optionMode == ListMode.OPTION_NORMAL) {
            MenuItem item = menu.findItem(R.id.menu_select_mode);
            // The select entry is hidden when the current folder has no rows (or none loaded yet).
            if (notesAdapter.getCount() == 0) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("NotesActivity", "onCreateOptionsMenu");
        // The menu is chosen from optionMode; setOptionMode calls invalidateOptionsMenu so that
        // this runs again after each mode change.
        switch (optionMode) {
            case OPTION_NORMAL:
                getMenuInflater().inflate(R.menu.notelist_option_menu_normal, menu);
                break;
            case OPTION_SELECT:
                getMenuInflater().inflate(R.menu.notelist_option_menu_select, menu);
                break;
            case OPTION_COPY:
                getMenuInflater().inflate(R.menu.notelist_option_menu_copy, menu);
                break;
            case OPTION_MOVE:
                getMenuInflater().inflate(R.menu.notelist_option_menu_move, menu);
                break;
            case OPTION_DELETE:
                getMenuInflater().inflate(R.menu.notelist_option_menu_delete, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.notelist_option_menu_normal, menu);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the template picker to add a new note in the current folder.
     */
    private void openTemplateSelect() {
        Intent intent = new Intent();
        // The new note's parent is the folder being shown; the picker is started with request code
        // 1023.
        intent.putExtra("folder_id", currentFolderId);
        intent.setAction(Intent.ACTION_INSERT);
        intent.setClass(this, TemplateSelectActivity.class);
        startActivityForResult(intent, 1023);
    }

    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(this, NoteSearchActivity.class);
        startActivity(intent);
    }

    private void updateActionBarDisplay() {
        if (optionMode == ListMode.OPTION_NORMAL) {
            // Before Lollipop the home icon is shown; outside normal mode the up affordance is
            // added, so a tap reaches the android.R.id.home case in onOptionsItemSelected. On
            // Lollipop and later only the custom view is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
                getActionBar().setHomeButtonEnabled(false);
            } else {
                getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            } else {
                getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }
    }

    // Switches the list between normal, select, copy and move modes and updates the action bar.
    void setOptionMode(ListMode newMode) {
        // Logged before the field changes, since logModeChange needs both the old and the new
        // mode.
        logModeChange(optionMode, newMode);
        optionMode = newMode;
        switch (optionMode) {
            case OPTION_NORMAL:
                // Clearing the selection here does not touch the title, because markWarningShown
                // does nothing in normal mode.
                selectAll(false);
                listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                selectModeLayout.setVisibility(View.GONE);
                folderSpinner.setVisibility(View.VISIBLE);
                listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                notesAdapter.setSelectionMode(false);
                break;
            case OPTION_SELECT:
                folderSpinner.setVisibility(View.GONE);
                selectModeLayout.setVisibility(View.VISIBLE);
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                notesAdapter.setSelectionMode(true);
                // Runs after optionMode is already SELECT, so markWarningShown inside selectAll
                // sets the title to a count of 0 and installs the popup listener.
                selectAll(false);
                break;
            case OPTION_COPY:
                // Copy and move keep selectedItems as they are; only the title and the adapter's
                // selection flag change.
                markWarningShown();
                notesAdapter.setSelectionMode(false);
                break;
            case OPTION_MOVE:
                markWarningShown();
                notesAdapter.setSelectionMode(false);
                break;
            default:
                break;
        }
        updateActionBarDisplay();
        notesAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    private void copyToFolder() {
        if (!selectedItems.isEmpty()) {
            ArrayList<Long> selectedItemIds = new ArrayList<Long>();
            // Only the ids are passed on; the copy goes into whichever folder the user has opened
            // by now.
            for (long id : (Set<Long>) selectedItems.keySet()) {
                selectedItemIds.add(id);
            }
            folderOperator.copyItems(selectedItemIds, currentFolderId);
        } else {
            setOptionMode(ListMode.OPTION_NORMAL);
            invalidateOptionsMenu();
        }
    }

    private void moveToFolder() {
        if (selectedItems.isEmpty()) {
            setOptionMode(ListMode.OPTION_NORMAL);
            invalidateOptionsMenu();
        } else {
            // Unlike copy, the whole map is passed, so the mover also gets each item's type.
            folderOperator.moveItems(selectedItems, Long.valueOf(currentFolderId));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_note:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[7], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 42102, "add_note_button");
                openTemplateSelect();
                break;
            case R.id.menu_select_mode:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[8], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 42103, "select_btn");
                setOptionMode(ListMode.OPTION_SELECT);
                break;
            case R.id.menu_add_folder:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[9], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 42104, "new_folder_btn");

                // Creates the folder under the current parent with a default name. The returned
                // title becomes the starting text of the rename dialog, which reports back through
                // operationHandler.
                newFolderTitle = folderOperator.createFolder(getString(R.string.fih_note_list_default_folder_name), currentFolderId, 1);
                InputDialog inputDialog = new InputDialog(this, operationHandler, newFolderTitle, getString(R.string.fih_notepad_menu_new_folder), 6, 7);
                break;
            case R.id.menu_search:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[10], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 42105, "search_btn");
                openSearch();
                break;
            case R.id.menu_refresh_library:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[15], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 42106, "refresh_btn");
                // The library rescan runs in NoteScanService.
                Intent intent = new Intent(this, NoteScanService.class);
                intent.setAction("melrolia.intent.action.REFRESH_NOTE_LIBRARY");
                startService(intent);
                break;
            case R.id.menu_tutorial:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[14], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 42107, "tutorial_btn");
                // Only the analytics events are recorded for this entry.
                break;
            case R.id.menu_about:
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[16], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 421, "about_btn");
                // The about screen opened depends on the device check.
                if (ManufacturerChecker.isKnownBrandDevice()) {
                    Intent callNotesAbout = new Intent();
                    callNotesAbout.setClass(this, AboutActivity.class);
                    startActivity(callNotesAbout);
                } else {
                    Intent callEverwellAbout = new Intent();
                    callEverwellAbout.setClass(this, AboutPageActivity.class);
                    startActivity(callEverwellAbout);
                }
                break;

            case R.id.menu_copy:
                // Log analytics data
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[11], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 401, "copy_btn");

                if (selectedItems.isEmpty()) {
                    // Show warning message when no item is selected.
                    ToastHelper.showToastResId(this, R.string.fih_note_list_operation_no_item_select);
                } else {
                    // Prepare the mode for target folder choosing
                    setOptionMode(ListMode.OPTION_COPY);
                    // Display user prompt to choose the target folder
                    ToastHelper.showToastResId(this, R.string.note_list_copy_tip);
                }
                break;
            case R.id.menu_delete_all:
                // Shows the confirmation without recording analytics; it is skipped when nothing
                // is selected.
                hasLocationPermission();
                break;
            case R.id.menu_delete:
                // Log analytics delete option choice
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[13], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 403, "delete_btn");

                if (selectedItems.isEmpty()) {
                    ToastHelper.showToastResId(this, R.string.fih_note_list_operation_no_item_select);
                } else {
                    hasLocationPermission();
                }
                break;
            case R.id.menu_move:
                // Log analytics data
                AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[12], "pass", 1);
                AnalyticsTracker.recordEvent(this, 431, 402, "move_btn");

                if (selectedItems.isEmpty()) {
                    ToastHelper.showToastResId(this, R.string.fih_note_list_operation_no_item_select);
                } else {
                    // Prepare the mode for target folder choosing
                    setOptionMode(ListMode.OPTION_MOVE);
                    // Display user prompt to choose the target folder
                    ToastHelper.showToastResId(this, R.string.note_list_move_tip);
                }
                break;
            case R.id.menu_copy_to:
                copyToFolder();
                break;
            case R.id.menu_move_to:
                moveToFolder();
                break;
            case android.R.id.home:
                if (optionMode == ListMode.OPTION_SELECT) {
                    // Cancel the select operation
                    setOptionMode(ListMode.OPTION_NORMAL);
                } else if (optionMode == ListMode.OPTION_COPY || optionMode == ListMode.OPTION_MOVE) {
                    // If in the COPY/MOVE mode, click home means to cancel the operation
                    if (currentFolderId != 0) {
                        // Back to the index menu
                        currentFolderId = 0;
                        refreshList();
                    } else {
                        // Back to the normal mode
                        setOptionMode(ListMode.OPTION_NORMAL);
                    }
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The context menu is offered only in normal mode. The row's data is copied into
        // selectedItem so that later handlers do not depend on the view, which the list may
        // recycle.
        if (optionMode == ListMode.OPTION_NORMAL) {
            super.onCreateContextMenu(menu, v, menuInfo);
            Log.d("NotesActivity", "onCreateContextMenu");
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            if (info != null) {
                NoteData itemData = (NoteData) info.targetView.getTag();
                if (itemData != null) {
                    selectedItem = itemData.copy();
                    NoteMenus.addNoteMenuItems(menu, itemData.isSelected());
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Log.d("NotesActivity", "onContextItemSelected");
        // Items from other groups are refused with false, so other handlers can take them.
        if (item.getGroupId() != MenuGroup.MENU_GROUP_COMMON.ordinal()) {
            return false;
        }

        int id = item.getItemId();
        // The item id is used as an index into the MenuItemId enum; an id equal to or above the
        // number of constants would go out of range, so it is refused first.
        if (id >= MenuItemId.values().length) {
            return false;
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info == null) {
            return false;
        }

        final NoteData itemData = (NoteData) info.targetView.getTag();
        if (itemData == null) {
            return false;
        }
        switch (MenuItemId.values()[id]) {
            case MENU_RENAME:
                InputDialog inputDialog = new InputDialog(this, operationHandler, itemData.getTitle(), getString(R.string.fih_notepad_menu_rename), 8, 9);
                break;
            case MENU_DELETE:
                // Note this item id and type
                selectedItems.put(itemData.getTimestamp(), itemData.getKind());
                hasLocationPermission();
                break;
            default:
                return false;
        }
        return true;
    }

    void selectAll(boolean checked) {
        int size = notesAdapter.getCount();
        // The map is always cleared first. With checked set it is refilled from the cursor: 3 rows
        // gives 3 entries and a title count of 3.
        selectedItems.clear();
        ArrayList<Long> uris = new ArrayList<Long>();
        // Store id and type of every item when selecting all.
        if (checked) {
            for (int i = 0; i < size; i++) {
                Cursor item = (Cursor) notesAdapter.getItem(i);
                if (item != null) {
                    int type = item.getInt(item.getColumnIndex("type"));
                    long id = item.getLong(item.getColumnIndex("_id"));
                    selectedItems.put(id, type);
                }
            }
        }
        // The list passed here is always empty; the checked state itself comes from the boolean.
        notesAdapter.setCheckedIds(checked, uris);

        markWarningShown();
        notesAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long offset) {

        // The row's tag is copied, so later handlers such as refreshList and the password listener
        // read this snapshot.
        selectedItem = ((NoteData) view.getTag()).copy();

        int itemType = -1;
        switch (optionMode) {
            case OPTION_NORMAL:
                // Kind 1 opens as a folder, and the row's getTimestamp value becomes the new
                // parent id. Otherwise the selected flag decides whether the password dialog comes
                // first.
                if (selectedItem.getKind() == 1) {
                    // Click to open folder action
                    currentFolderId = selectedItem.getTimestamp();
                    refreshList();
                } else if (selectedItem.selected) {
                    // Ask for the password before opening
                    showDialog(17);
                } else {
                    // The row id is appended to the intent's base URI, which ensureIntentData
                    // guarantees is set; a base URI with id 42 becomes that URI plus "/42".
                    Uri uri = ContentUris.withAppendedId(getIntent().getData(), selectedItem.getTimestamp());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("folder_id", currentFolderId);
                    intent.setData(uri);
                    intent.setClass(this, NoteViewEditorActivity.class);
                    startActivity(intent);
                }
                break;
            case OPTION_SELECT:
                itemType = selectedItem.getKind();
                toggleItemSelection(view, selectedItem.getTimestamp(), itemType);
                break;
            case OPTION_COPY:
            case OPTION_MOVE:
                // In copy and move mode only folders respond; taps on notes do nothing, since the
                // target must be a folder.
                if (selectedItem.getKind() == 1) {
                    // Click to open folder action
                    currentFolderId = selectedItem.getTimestamp();
                    refreshList();
                    // Warn that only files can be pasted when the selection holds folders.
                    if (hasFileSelected()) {
                        ToastHelper.showToastResId(this, R.string.fih_note_list_only_file_can_be_pasted);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void toggleItemSelection(View view, long id, int itemType) {
        // A second tap on the same id removes it, so the map only ever holds the rows currently
        // checked.
        if (selectedItems.containsKey(id)) { // If item id has been stored.
            selectedItems.remove(id);
        } else { // New item.
            selectedItems.put(id, itemType);
        }
        markWarningShown();
        // The title is updated before the adapter redraws the row's mark.
        notesAdapter.toggleMark(id, view);
    }

    @Override
    public void onBackPressed() {
        switch (optionMode) {
            case OPTION_SELECT:
                setOptionMode(ListMode.OPTION_NORMAL);
                break;
            case OPTION_COPY:
            case OPTION_MOVE:
                if (currentFolderId != 0) {
                    // Back to the index menu
                    currentFolderId = 0;
                    refreshList();
                } else {
                    // Back to the normal mode
                    setOptionMode(ListMode.OPTION_NORMAL);
                }
                break;
            default:
                // In normal mode, and any other mode, back first returns to the top level and
                // leaves the activity only from there.
                if (currentFolderId != 0) {
                    currentFolderId = 0;
                    refreshList();
                } else {
                    super.onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The adapter's current cursor is closed here; earlier cursors were already closed by
        // refreshList when swapped out.
        if (notesAdapter != null && notesAdapter.getCursor() != null && !notesAdapter.getCursor().isClosed()) {
            Cursor bindedCursor = notesAdapter.getCursor();
            bindedCursor.close();
        }
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
        }
        // Pairs with the registration made in onCreate.
        unregisterDatabaseReceiver();
        ClipboardCache.clear();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the folder id is saved; the mode and the selection are not kept.
        outState.putLong("KEY_CUR_PARENT_ID", currentFolderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The platform calls this after onStart, so the restored folder id is in place for
        // whatever refreshes the list later.
        currentFolderId = savedInstanceState.getLong("KEY_CUR_PARENT_ID");
        boolean showing = savedInstanceState.getBoolean("tutorial_all_showing", false);
        super.onRestoreInstanceState(savedInstanceState);
    }

    final void refreshList() {
        Log.d("NotesActivity", "list notes :[" + currentFolderId + "]");
        // Spinner label update.
        if (currentFolderId == 0) {
            folderAdapter.setTitle("");
        } else if (selectedItem.getKind() == 1) {
            folderAdapter.setTitle(selectedItem.getTitle());
        } else {
            String parentFolderName = folderOperator.getFolderName(currentFolderId);
            // Spinner label update.
            folderAdapter.setTitle(parentFolderName);
        }
        folderAdapter.notifyDataSetChanged();
        // data update.
        ContentResolver os = getContentResolver();
        Cursor data = null;

        if (os != null) {
            try {
                // The where clause is built from a long, so it only ever holds digits and an
                // optional minus sign.
                String whereClause = "parent = " + currentFolderId;
                data = os.query(NoteUriContract.CONTENT_URI, null,
                    whereClause, null, null);
                if (sortHelper != null) {
                    // The sorter gets the cursor, the column from requestRequiredPermissions, the
                    // current locale and the flag from startSetup.
                    sortHelper.load(data, requestRequiredPermissions(),
                        getResources().getConfiguration().locale, startSetup());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Cursor old = null;
        synchronized (this) {
            // The old cursor is closed only after the adapter has let go of it, and both steps
            // happen under the activity's lock.
            old = notesAdapter.swapCursor(data);
            if (old != null) {
                old.close();
            }
        }
        notesAdapter.notifyDataSetChanged();
        // When updating UI, need to refresh the options menu simultaneously
        this.invalidateOptionsMenu();
    }

    /**
     * Adds up the "memory" column over all rows whose parent is parentId; for rows of 100 and 250
     * it returns 350. It returns 0 when the resolver is null or the query yields no rows. If an
     * exception is thrown mid-loop, the partial sum so far is returned.
     */
    public static long sumMemory(long parentId, ContentResolver os) {
        Cursor data = null;
        long sum = 0;

        if (os != null) {
            try {
                String whereClause = "parent = " + parentId;
                String[] projections = new String[]{
                    "memory"
                };
                data = os.query(NoteUriContract.CONTENT_URI, projections, whereClause, null, null);

                // This early return still passes through the finally block, so the cursor is
                // closed on every path.
                if (data == null || !data.moveToFirst()) {
                    return 0;
                }

                while (!data.isAfterLast()) {
                    sum += data.getLong(data.getColumnIndex("memory"));
                    data.moveToNext();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (data != null) {
                    data.close();
                    data = null;
                }
            }
        }
        return sum;
    }

    /**
     * Whether the selection holds an item of type 1.
     *
     * @return true if any selected item has type 1
     */
    private boolean hasFileSelected() {
        // Checks the selected items' type values and returns true as soon as one equals 1.
        if (!selectedItems.isEmpty()) {
            Iterator types = selectedItems.values().iterator();
            if (types == null) {
                return false;
            }

            while (types.hasNext()) {
                Integer noteType = (Integer) types.next();
                if (noteType == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The call is made only when the preference is false, with false as its default, and the
        // carrier check passes.
        if (!(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("KEY_NEED_WARNING_DIALOG", false))
            && CarrierInfo.isSpecialCarrier(app)) {
            app.isReady();
        }

    }

    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver is registered for the scan-complete action only.
        filter.addAction("com.melrolia.intent.action.database_scan_complete");
        registerReceiver(databaseReceiver, filter);
    }

    private void unregisterDatabaseReceiver() {
        unregisterReceiver(databaseReceiver);
    }

    private void ensureRefreshPreference() {
        SharedPreferences prefs = getSharedPreferences("pre", Context.MODE_PRIVATE);
        // A missing key counts as true, so the flag is written as false on the first launch;
        // commit writes it synchronously.
        if (prefs.getBoolean("refresh", true)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("refresh", false);
            editor.commit();
        }
    }

    private void setupActionBar() {
        actionBar = getActionBar();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        actionBarView = getLayoutInflater().inflate(R.layout.notes_activity_action_bar, null);
        actionBar.setCustomView(actionBarView);

        titleText = (TextView) actionBarView.findViewById(R.id.spinner_text);
        triangleIcon = (ImageView) actionBarView.findViewById(R.id.spinner_triangle);
        folderSpinner = (Spinner) actionBarView.findViewById(R.id.spinner_list);
        selectModeLayout = (RelativeLayout) actionBarView.findViewById(R.id.spinner_selectmodel);
        // Hidden until setOptionMode enters select mode.
        selectModeLayout.setVisibility(View.GONE);

        // Folder spinner setup
        folderAdapter = new FolderSpinnerAdapter(this);
        folderSpinner.setAdapter(folderAdapter);
        folderAdapter.notifyDataSetChanged();
        folderSpinner.setOnItemSelectedListener(spinnerListener);

        gridView = (GridView) findViewById(R.id.grid_view);
        dragListView = (DragSortListView) findViewById(R.id.drag_sort_list);
        // note_list's plain list is for the other screens that share the layout.
        findViewById(R.id.list).setVisibility(View.GONE);

        // MEMO setup
        prefs = getSharedPreferences("memo", Context.MODE_PRIVATE);
        // Defaults: sort type 0 ("modified" with the false flag) and grid view.
        sortBy = prefs.getInt("sortBy", 0);
        gridMode = prefs.getBoolean("isGrid", true);
        // Created with a null cursor, so it stays empty until refreshList swaps in query results.
        notesAdapter = new NoteCursorAdapter(this, null, uiHandler);
        notesAdapter.setGridMode(gridMode);
    }

    private void ensureIntentData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // When started without data, the intent gets the notes content URI, which later serves as
        // the base for per-row URIs.
        if (uri == null) {
            uri = NoteUriContract.CONTENT_URI;
            intent.setData(uri);
        }
    }

    static {
        // Runs once per class load, after the static fields above are initialised and before any
        // instance is made.
        decodeThread.start();
    }

}
