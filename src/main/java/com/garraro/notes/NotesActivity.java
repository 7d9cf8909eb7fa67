/*
 * Runs the main notes list screen, which shows all notes, notebooks or tags depending on the
 * static viewMode. onCreate builds the action-bar spinner and registers a content observer and two
 * broadcast receivers; these, the message handlers and menu actions lead to refreshList, which
 * swaps the cursor and list adapter for the current view. Actions that touch storage go through
 * checkStoragePermission with a request code, which is either dispatched at once or replayed from
 * onRequestPermissionsResult. Long-press dialogs pass the pressed position through onPrepareDialog
 * into longPressSelection, which the rename and delete helpers read later.
 */
package com.garraro.notes;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.note.data.NoteExporter;
import com.garraro.sc002.everwell.AboutPageActivity;
import com.garraro.sc002.note3.Note3SearchActivity;
import com.garraro.sc002.note3.Note3UpdateGuide;
import com.garraro.sc002.note3.NotesFileListActivity;
import com.garraro.sc002.note3.NotesFileManagerActivity;
import com.garraro.sc002.note3.TagCreator;
import com.garraro.sc002.note3.list.FolderListAdapter;
import com.garraro.sc002.note3.list.NoteListAdapter;
import com.garraro.sc002.note3.model.FilterMode;
import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.model.SortField;
import com.garraro.sc002.note3.notes.NoteCursorUtils;
import com.garraro.sc002.note3.notes.NoteManager;
import com.garraro.sc002.note3.view.adapter.FilterSpinnerAdapter;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.service.NoteScanService;
import com.garraro.sc002.tutorial.TutorialType;
import com.garraro.sc002.tutorial.note.MultiTypeTutorial;
import com.garraro.sc002.tutorial.note.NoteListTutorial;
import com.garraro.sc002.device.CarrierInfo;
import com.garraro.sc002.device.ManufacturerChecker;
import com.garraro.sc002.device.PermissionDialogUtil;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.shape.view.InputDialog;
import com.garraro.shape.view.OnIndexSelectedListener;
import com.melrolia.rating.RatingPrompt;
import com.melrolia.quicknote.FloatWindowService;
import com.melrolia.quicknote.FloatButtonSettings;
import com.melrolia.storage.StorageVolume;
import com.melrolia.storage.StorageVolumeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotesActivity extends BaseNoteActivity {
	
	static final String TAG = NotesActivity.class.getSimpleName();
    /**
     * Static, so every instance shares it and it outlives a recreated activity within the process;
     * defaultViewModeIndex reads it to put the spinner back on the same view.
     */
    static FilterMode viewMode = FilterMode.ALLNOTES;
    /**
     * A single background thread, started once in the static block below and never stopped;
     * subHandler delivers its messages on this thread's looper.
     */
    private static final HandlerThread subThread = new HandlerThread("subThread");
    static {
        subThread.start();
    }
    /**
     * Created lazily by showProgress and reused for every later show.
     */
    ProgressDialog progressDialog;
    private NotesContentObserver noteObserver;
    FilterSpinnerAdapter spinnerAdapter;
    private Spinner spinner;
    private RelativeLayout selectModelLayout;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver refreshReceiver;
    private ListView noteList;
    /**
     * Backs whichever adapter the list currently shows; refreshList closes it before each requery,
     * and onDestroy closes it at the end.
     */
    private Cursor cursor;
    NoteListAdapter noteAdapter;
    FolderListAdapter folderAdapter;
    /**
     * openSelectedItem casts this to NoteItem in the all-notes view and to NoteSummary in the
     * notebook and tag views; a value of the other type ends in the method's catch and a toast.
     */
    Object selectedItem = null;
    /**
     * Chooses the menu resource inflated in onCreateOptionsMenu and which items
     * onPrepareOptionsMenu adjusts.
     */
    NoteListMode optionState = NoteListMode.OPTION_NORMAL;
    SortField sortBy = SortField.TIME;
    boolean showGuide = false;
    /**
     * Decides in normal mode whether the new-notebook or new-tag menu item is visible.
     */
    NoteViewScope viewState = NoteViewScope.OPTION_VIEW_ALL_NOTES;
    /**
     * 0 stands for the top level: the add-folder item is shown only at 0, and the value is used as
     * the parent of new folders and as the "folder_id" extra for new or opened notes.
     */
    long folderId = 0;
    private AdapterView.OnItemSelectedListener spinnerListener = new ViewSpinnerListener(this);
    private AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new NoteListLongClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new NoteListItemClickListener(this);
    private Handler subHandler = new LooperMessageHandler(this, subThread.getLooper());
    Handler mainHandler = new NotesMessageHandler(this);
    /**
     * When set, onResume posts message 1 to mainHandler once and clears the flag.
     */
    boolean needsRefresh = false;
    HashMap extras = new HashMap();
    private NoteSummary currentNotebook = null;
    private BroadcastReceiver scanReceiver = new NotesRefreshReceiver(this);
    /**
     * Position of the item last long-pressed; -1 means none, which deleteNote checks before it
     * indexes the adapter.
     */
    int longPressSelection = -1;
    // Told of every view change from the spinner; the menu items depend on the view.
    OnIndexSelectedListener scopeListener = new OnIndexSelectedListener() {
        public void onIndexSelected(int i) {
            invalidateOptionsMenu();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_list);
		noteList = (ListView) findViewById(R.id.list);
		// Reads a stored flag; startActivity returns immediately, so the rest of this screen is
		// still built behind the guide.
		showGuide = shouldShowGuide();
		if (showGuide) {
		    startUpdateGuide();
		}
		setupActionBar();
		// The observer and both receivers registered here are all released in onDestroy.
		registerContentObserver();
        registerScanReceiver();
		registerRefreshReceiver();
		CarrierInfo.loadCarrierProfile(this);
		initPrompt(getApplicationContext());
	}
	
    private void registerRefreshReceiver() {
        // Local broadcasts only reach receivers in this process, and this receiver must be removed
        // through the same manager in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(app);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garraro.sc002.quicknote.request.refresh");
        // A second receiver instance, separate from scanReceiver, so each can be unregistered from
        // the registry it was added to.
        refreshReceiver = new NotesRefreshReceiver(this);
        broadcastManager.registerReceiver(refreshReceiver, intentFilter);
    }

    private boolean shouldShowGuide() {
        // Defaults to false, so the guide stays hidden when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("note3_update_db_show_guide", false);
    }

    private void startUpdateGuide() {
        Intent intent = new Intent();
        intent.setClass(this, Note3UpdateGuide.class);
        this.startActivity(intent);
    }
	
    /**
     * Maps the stored sort name to a SortField. The stored default "ALLNOTES" matches none of the
     * three names and falls back to TIME; for example "TITLE" gives TITLE, while "TIME" or any
     * unknown text gives TIME.
     */
    private SortField loadSortPreference(){
        SortField defValue = SortField.TIME;
        String selection = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("SortId_ShowNoteList", "ALLNOTES");
        if(selection.equals("TITLE")){
            return SortField.TITLE;
        }else if(selection.equals("NOTEBOOK")){
            return SortField.NOTEBOOK;
        }else if(selection.equals("TAG")){
            return SortField.TAG;
        }else{
            return defValue;
        }
    }
	
    /**init prompt*/
    private void initPrompt(Context context){
        // Attaches the rating prompt inside the main_prompt_linearlayout container, with the label
        // "Note" and fixed profile arguments.
        RatingPrompt.show(this, R.id.main_prompt_linearlayout, 
                "Note",
                "sinaweibo://userinfo?uid=1000000000",
                "http://weibo.example/samplebrand",
                "fb://page/100000000000000",
                "https://facebook.example/samplebrand");
    }
    
    /**handle configuration change*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback only runs for changes the activity handles itself, so the screen is not
        // recreated and the prompt is reloaded here to lay itself out again.
        RatingPrompt.reload();
        super.onConfigurationChanged(newConfig);
    }

    private void setupActionBar() {

        ActionBar actionBar = getActionBar();
        // Below API 21 the home icon is shown next to the custom view; from 21 on, only the custom
        // view is displayed.
        if (Build.VERSION.SDK_INT < 21) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        actionBar.setCustomView(R.layout.notes3_activity_action_bar);
        View customView = actionBar.getCustomView();
        // The spinner and the selection-mode layout live in the action bar's custom view, not in
        // the activity layout, so they are looked up from customView.
        spinner = (Spinner) customView.findViewById(R.id.spinner_list);
        selectModelLayout = (RelativeLayout) customView.findViewById(R.id.spinner_selectmodel);
        // The screen starts in browsing mode, so the selection-mode layout is hidden.
        selectModelLayout.setVisibility(View.GONE);
        spinnerAdapter = new FilterSpinnerAdapter(this);
        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
        spinner.setOnItemSelectedListener(spinnerListener);
        // Restores the spinner to the position of the static viewMode, e.g. TAGS gives position 2.
        spinner.setSelection(defaultViewModeIndex());
    
    }

    private void registerContentObserver() {
        ContentResolver contentResolver = getContentResolver();

        // The null check stops a second registration of the same observer if this is called again.
        if (noteObserver == null) {
            noteObserver = new NotesContentObserver(this, mainHandler);
            // notifyForDescendants is true, so a change to any URI under the provider root reaches
            // the observer, which is handed mainHandler.
            contentResolver.registerContentObserver(Uri.parse("content://com.melrolia.provider.Note"), true, noteObserver);
        }
    }

    private void unregisterContentObserver() {
        ContentResolver contentResolver = getContentResolver();

        // Nothing happens when no observer was ever registered.
        if (noteObserver != null && contentResolver != null) {
            contentResolver.unregisterContentObserver(noteObserver);
        }
    }



    @Override
    protected void onStartup() {
        // Show the tutorial unless the user chose never to see it again.
        boolean showTutorial = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("tutorial_note3_notelist_never_show_again", false);

        if (showTutorial) {
            // The tutorial is created and shown only when the never-show-again flag is false or
            // absent.
            new NoteListTutorial(this).show();
        }
    }

    
    /**
     * Re-reads content.xml of every .note folder in the .notes directory of each
     * storage volume not reported as mounted, and writes it into the matching notes.
     */
    public void registerStorageReceiver(){
        StorageVolumeManager storageManager = StorageVolumeManager.getInstance(this);
        for ( StorageVolume storageVolume: storageManager.getVolumes()) {
            if(storageVolume == null){
                continue;
            }
            String state =storageManager.getVolumeState(storageVolume.getPath());
            if(state != Environment.MEDIA_MOUNTED){
                File notedir = new File(storageVolume.getPath()+File.separator+".notes");
                Log.d(TAG, "searchByName directory is:"+notedir);
                if(!notedir.exists()){
                    Log.d(TAG,"searchByName directory is not exist");
                    continue;
                }
                // listFiles gives null when the path is not a readable directory or an I/O error
                // occurs; such a volume is skipped.
                File[] dirs = notedir.listFiles();
                if (dirs == null) {
                    continue;
                }
                int linth= dirs.length;
                Log.d(TAG, "searchByName length "+linth);
                boolean result2=false;
                String contentXML;
                for (int i = 0; i < linth; i++) {
                    File file = dirs[i];
                    Log.d(TAG,"searchByName folder is:" + file);
                    // Only readable directories whose names end in ".note" qualify; for example
                    // ".notes/trip.note" is read, while ".notes/trip.txt" or a plain file is
                    // skipped.
                    if (file.exists() && file.canRead() && file.isDirectory() && file.getName().endsWith(".note")) {
                        Log.d(TAG,">>>>>>result2=" + result2);
                        // The content file is read once per folder and the same text is written to
                        // every matching row.
                        contentXML = NoteExporter.readContent(file.getAbsolutePath()+File.separator+"content.xml");
                        ContentResolver resolver = getContentResolver();
                        // Rows are matched by their "note" column equal to the folder's absolute
                        // path; several rows can match, and each is updated by its own "_id" URI.
                        Cursor cursor = resolver.query(NoteUriContract.NOTES_URI, null, "note=?", new String[] { file.getAbsolutePath() }, null);
                        if(cursor != null && cursor.getCount()>0){
                            long noteid = 0;
                            cursor.moveToFirst();
                            do {
                                noteid = cursor.getLong(cursor.getColumnIndex("_id"));
                                Uri uri = Uri.withAppendedPath(NoteUriContract.NOTES_URI, String.valueOf(noteid));
                                ContentValues values = new ContentValues();
                                values.put("content", contentXML);
                                resolver.update(uri, values, null, null);
                                Log.d(TAG,">>>>>>noteid="+noteid+",uri="+uri);
                            }while(cursor.moveToNext());
                        }
                        // The cursor is closed whether or not any rows matched.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The dialog is indeterminate and cannot be cancelled by touch or back, so only
     * dismissProgress closes it.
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

    /**
     * Reuses the single lazily created dialog, so repeated calls show the same window.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog();
        }
        progressDialog.show();
    }

    final void dismissProgress() {
        // Dismissing is skipped when the dialog was never created or is not showing; an exception
        // from dismiss, such as one raised when the window is already gone, is printed and
        // swallowed.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        // OPTION_SELECT changes nothing here. OPTION_NORMAL sets the quick-note items and then
        // falls through into the add-folder logic it shares with OPTION_COPY and OPTION_MOVE.
        switch (optionState) {
	        case OPTION_SELECT:
	            break;
	        case OPTION_NORMAL:
	            // These lookups are not null-checked, so the normal menu resource has to contain
	            // both quick-note items.
	            MenuItem itemEnable = menu.findItem(R.id.menu_enable_quicknote);
	            MenuItem itemDisable = menu.findItem(R.id.menu_disable_quicknote);
	            // Exactly one of the enable and disable items is visible, matching the stored
	            // floating-button setting.
	            itemEnable.setVisible(!FloatButtonSettings.isFloatButtonEnabled(app));
	            itemDisable.setVisible(FloatButtonSettings.isFloatButtonEnabled(app));
	            // falls through
	        case OPTION_COPY:
	        case OPTION_MOVE:
	            // The add-folder item is shown only at the top level (folderId 0); the null check
	            // lets menus without that item pass.
	            if (folderId != 0) {
	                MenuItem item = menu.findItem(R.id.menu_add_folder);
	                if (null != item) {
	                    item.setVisible(false);
	                }
	            } else {
	                MenuItem item = menu.findItem(R.id.menu_add_folder);
	                if (null != item) {
	                    item.setVisible(true);
	                }
	            }
	            break;
            default:

                break;
        }
        // These two lookups are not null-checked either, so every menu inflated below is relied on
        // to contain both the view-as and sort-by items.
        menu.findItem(R.id.menu_view_as).setVisible(false);
        MenuItem sortItem = menu.findItem(R.id.menu_sort_by);
        // Sorting applies only to the all-notes list, so the sort item is hidden for the notebook
        // and tag views.
        if (viewMode == FilterMode.ALLNOTES) {
            sortItem.setVisible(true);
        } else {
            sortItem.setVisible(false);
        }
        // In normal mode, the new-notebook and new-tag items follow viewState: all notes shows
        // neither, notebooks shows only new-notebook, tags shows only new-tag.
        if (optionState == NoteListMode.OPTION_NORMAL) {
            MenuItem itemNewBook = menu.findItem(R.id.menu_add_book);
            MenuItem itemNewTag = menu.findItem(R.id.menu_add_tag);
            Log.d("nsjnsjlog", "mOptionViewState1=" + viewState);
            Log.d("nsjnsjlog", "itemNewBook=" + itemNewBook);
            Log.d("nsjnsjlog", "itemNewTag=" + itemNewTag);
            switch (viewState) {

                case OPTION_VIEW_ALL_NOTES:
                    itemNewBook.setVisible(false);
                    itemNewTag.setVisible(false);
                    break;
                case OPTION_VIEW_NOTES:
                    itemNewBook.setVisible(true);
                    itemNewTag.setVisible(false);
                    break;
                case OPTION_VIEW_TAGS:
                    itemNewBook.setVisible(false);
                    itemNewTag.setVisible(true);
                    break;
                default:
                    break;
            }
        }
    
		return super.onPrepareOptionsMenu(menu);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // The resource follows optionState, and unknown states fall back to the normal menu; a new
        // optionState only takes effect once the menu is invalidated and inflated again.
        switch (optionState) {
	        case OPTION_COPY:
	            getMenuInflater().inflate(R.menu.notelist_option_menu_copy, menu);
	            break;
	        case OPTION_MOVE:
	            getMenuInflater().inflate(R.menu.notelist_option_menu_move, menu);
	            break;
	        case OPTION_DELETE:
	        	getMenuInflater().inflate(R.menu.notelist_option_menu_delete, menu);
	        	break;
	        case OPTION_NORMAL:
	            getMenuInflater().inflate(R.menu.note3_notelist_option_menu_normal, menu);
	            break;
			case OPTION_SELECT:
				getMenuInflater().inflate(R.menu.notelist_option_menu_select, menu);
				break;
	        default:
	            getMenuInflater().inflate(R.menu.note3_notelist_option_menu_normal, menu);
	            break;
        }
		return super.onCreateOptionsMenu(menu);
	}
	
    /**
     * Passed to startActivityForResult when addNote opens the template screen.
     */
    private final static int REQUEST_CODE_INSERT = 1023;
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			// In copy or move mode, home goes back to the top level by resetting folderId; in
			// every other mode it is handed on to the base class unchanged.
			if ((optionState == NoteListMode.OPTION_COPY || optionState == NoteListMode.OPTION_MOVE)) {
                    if (folderId != 0) {
                        folderId = 0;
                    } 
			}
			break;
		case R.id.menu_add_note:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[7], "pass", 1);
			AnalyticsTracker.recordEvent(this, 431, 42102, "add_note_button");
            // Adding a note needs storage permission; code 666 leads to addNote either at once or
            // after the permission result.
            checkStoragePermission(666);
			break;
		case R.id.menu_select_mode:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[8], "pass", 1);
			AnalyticsTracker.recordEvent(
				this,
				431,
				42103,
				"select_btn"
			);
			Intent startNormalIntent = new Intent();
			// The current view mode and sort field travel as serializable extras, since Java enums
			// are serializable.
			startNormalIntent.putExtra("MENUID", viewMode);
			startNormalIntent.putExtra("SORTID", sortBy);
			startNormalIntent.setClass(this, NotesFileManagerActivity.class);
			startActivity(startNormalIntent);
			break;
		case R.id.menu_add_book:
		    AnalyticsTracker.trackEvent(this, "add_notebook", "pass", 1);
		    AnalyticsTracker.recordEvent(this, 407, 407, "add_notebook");
			// The default folder name is first made unique within the current folder, so the input
			// dialog opens with a free name.
			String title = getString(R.string.fih_note_list_default_folder_name);
			String uniqueTitle = generateUniqueTitle(this, title, folderId, 1);
			new InputDialog(this, mainHandler, uniqueTitle, getString(R.string.fih_notepad_menu_new_folder), 259, 258);
			break;
		case R.id.menu_add_tag:
		    AnalyticsTracker.trackEvent(this, "add_tags", "pass", 1);
            AnalyticsTracker.recordEvent(this, 409, 409, "add_tags");
			new TagCreator(this, mainHandler).showCreateDialog();
			break;
		case R.id.menu_sort_by:
			showSortDialog();
			break;
		case R.id.menu_search:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[10], "pass", 1);
			AnalyticsTracker.recordEvent(
				this,
				431,
				42105,
				"search_btn"
			);
            // Code 676 leads to openSearch once storage permission is held.
            checkStoragePermission(676);
			break;
		case R.id.menu_refresh_library:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[15], "pass", 1);
			AnalyticsTracker.recordEvent(
				this,
				431,
				42106,
				"refresh_btn"
			);
            // Code 674 leads to refreshLibrary once storage permission is held.
            checkStoragePermission(674);
			break;
		case R.id.menu_tutorial:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[14], "pass", 1);
			AnalyticsTracker.recordEvent(
				this,
				431,
				42107,
				"tutorial_btn"
			);
			showTutorial();
			break;
		case R.id.menu_enable_quicknote:
			// The setting is stored before the floating-window service starts.
			FloatButtonSettings.setFloatButtonEnabled(app, true);
			startService(new Intent(app, FloatWindowService.class));
            // Dialog 68 is shown only the first time the button is ever enabled; the mark set
            // right after keeps later enables from showing it again.
            if (!FloatButtonSettings.hasFloatButtonEnabled(app)) {
                showDialog(68);
                FloatButtonSettings.markFloatButtonEnabled(app);
            }
			break;
		case R.id.menu_disable_quicknote:
			FloatButtonSettings.setFloatButtonEnabled(app, false);
			stopService(new Intent(app, FloatWindowService.class));
			break;
		case R.id.menu_about:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[16], "pass", 1);
			AnalyticsTracker.recordEvent(
				this,
				431,
				421,
				"about_btn"
			);
            // The device brand check chooses which of the two about screens opens.
            if(!ManufacturerChecker.isKnownBrandDevice()){
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(this, AboutPageActivity.class);
                startActivity(aboutIntent);
            } else {
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(this, AboutActivity.class);
                startActivity(aboutIntent);
            }
			break;
		// Delete, copy and move only record analytics events in this method.
		case R.id.menu_delete:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[13], "pass", 1);
			AnalyticsTracker.recordEvent(this, 431, 403, "delete_btn");
			break;
		case R.id.menu_copy:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[11], "pass", 1);
			AnalyticsTracker.recordEvent(this, 431, 401, "copy_btn");
			break;
		case R.id.menu_move:
			AnalyticsTracker.trackEvent(this, TemplateIds.BUTTON_NAMES[12], "pass", 1);
			AnalyticsTracker.recordEvent(this, 431, 402, "move_btn");
			break;
		default:
			break;
		}
		// Every item, including those handled above, is still passed to the base class, and its
		// result is returned.
		return super.onOptionsItemSelected(menuItem);
	}

    private void refreshLibrary() {
        // Asks the scan service to refresh the library; scanReceiver listens for the scan-complete
        // broadcast action.
        Intent intent = new Intent(this, NoteScanService.class);
        intent.setAction("melrolia.intent.action.REFRESH_NOTE_LIBRARY");
        startService(intent);
    }

    private void showSortDialog() {
        // The array order must match sortIndex (0 time, 1 title, 2 notebook, 3 tag), because the
        // checked position comes from there and SortOptionClickListener receives the chosen
        // position.
        String[] choices = getResources().getStringArray(R.array.order_allnotes);
        int sortPos = sortIndex();
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.fih_notepad_spinner_sort_by)).setSingleChoiceItems(choices, sortPos, 
                new SortOptionClickListener(this)).create().show();
    }

    /**
     * Turns sortBy into the dialog position; for example TAG gives 3, while TIME or any other
     * value gives 0.
     */
    private int sortIndex() {
        int sortPos = 0;
        if (sortBy == SortField.TITLE) {
            sortPos = 1;
        } else if (sortBy == SortField.NOTEBOOK) {
            sortPos = 2;
        } else if (sortBy == SortField.TAG) {
            sortPos = 3;
        }
        return sortPos;
    }

    private void addNote() {
        NotesApplication app = NotesApplication.getInstance();
        // When storage is low, dialog 66 is shown instead of opening the template screen.
        if (app.hasLowStorage()) {
            this.showDialog(66);
        } else {
            Intent insertNoteIntent = new Intent();
            // The template screen is told which folder the new note belongs to.
            insertNoteIntent.putExtra("folder_id", folderId);
            insertNoteIntent.setAction(Intent.ACTION_INSERT);
            insertNoteIntent.setClass(this, TemplateSelectActivity.class);
            startActivityForResult(insertNoteIntent, REQUEST_CODE_INSERT);
        }
    }

    /**
     * Returns the title unchanged when no row of this type under this parent has it; otherwise it
     * appends "_" and the smallest free number from 1. For example, with "Folder", "Folder_1" and
     * "Folder_2" taken it returns "Folder_3", and with only "Folder" and "Folder_2" taken it
     * returns "Folder_1". A null context or empty title gives "".
     */
    private String generateUniqueTitle(Context context, String title, long parentFolder, int type) {
        if ((context == null) || TextUtils.isEmpty(title)) {
            return "";
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        boolean isExist = false;
        String ret = title;
        try {
            // type and parent are numbers joined into the selection, while the title is bound as
            // an argument.
            String selection = "title = ? AND type = " + type + " AND parent = " + parentFolder;
            String[] projection = new String[] {
                "_id"
            };
            cursor = resolver.query(NoteUriContract.NOTES_URI, projection, selection, new String[] { title }, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (isExist) {
            String uniqueCondition = title + "_";
            try {
                String selection = "title LIKE ? AND type = " + type + " AND parent = " + parentFolder;
                String[] projection = new String[] {
                    "title"
                };
                String sortOrder = "title ASC";
                // In SQL LIKE the "_" also matches any single character, so the result can include
                // more titles than the suffixed ones; the contains check below only compares exact
                // candidate strings.
                cursor = resolver.query(NoteUriContract.NOTES_URI, projection, selection, new String[] { uniqueCondition + "%" }, sortOrder);
                List matchedList = new ArrayList();
                
                if ((cursor != null) && cursor.moveToFirst()) {
					do {
						// Ends the read once the cursor has passed the last row.
						if (cursor.isAfterLast()) {
							break;
						}
						matchedList.add(cursor.getString(cursor
								.getColumnIndex("title")));
					} while (cursor.moveToNext());
				}
                if (!matchedList.isEmpty()) {
                    int i = 1;
                    // Counts up from 1 until a candidate is not yet taken.
                    while (matchedList.contains(uniqueCondition + i)) {
                        i++;
                    }
                    ret = uniqueCondition + i;
                } else {
                    ret = uniqueCondition + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while picking the suffix turns the result into "".
                ret = "";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            
        }
        return ret;
    }

    /**
     * Type 1 rows are folders, matching the type written by insertFolder and the notebook query in
     * refreshList; a query error is printed and reported as false.
     */
    private boolean folderExists(Context ctx, String folderTitle, long folderId) {
        if ((ctx == null) || TextUtils.isEmpty(folderTitle)) {
            return false;
        }
        ContentResolver resolver = ctx.getContentResolver();
        Cursor cursor = null;
        try {
            String selection = "title = ? AND type = 1 AND parent = " + folderId;
            cursor = resolver.query(NoteUriContract.NOTES_URI, null, selection, new String[] { folderTitle }, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns -1 for a null context, an empty title or a title already used under the same parent;
     * otherwise it inserts a type 1 row and returns the new row id parsed from the returned URI.
     */
    private long insertFolder(Context context, String title, long parentId) {
        if ((context == null) || TextUtils.isEmpty(title)) {
            return -1L;
        }
        if (folderExists(context, title, parentId)) {
            return -1L;
        }
        // created and modified get the same timestamp, so a new folder looks unmodified.
        Long creationTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("created", creationTime);
        values.put("modified", creationTime);
        values.put("screen_short_cut", "");
        values.put("note", "");
        values.put("image", Boolean.valueOf(false));
        values.put("record", Boolean.valueOf(false));
        values.put("type", Integer.valueOf(1));
        values.put("parent", Long.valueOf(parentId));
        values.put("favorite", Boolean.valueOf(false));
        Uri result = context.getContentResolver().insert(NoteUriContract.NOTES_URI, values);
        return ContentUris.parseId(result);
    }

    void createFolder(String title) {
        long result = insertFolder(this, title, folderId);

        // -1 covers both an empty title and a duplicate; in both cases the name-already-exists
        // toast is shown and the list is not refreshed.
        if (-1 == result) {
        	ToastHelper.showToastResId(this, R.string.fih_note_list_name_already_exists);
        } else {
            refreshList();
        }
    }

    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(this, Note3SearchActivity.class);
        startActivity(intent);
    }

    private void openSelectedItem() {
        // The branch follows viewMode, and each branch casts selectedItem to the type that view
        // shows.
        switch (viewMode) {
            case ALLNOTES:
                try {
                    NoteItem note = (NoteItem)selectedItem;
                    long id = note.getNoteId();
                    Log.d(TAG, "noteId = " + id);
                    String pathName = note.getPath();
                    Log.d(TAG, "dir = "+ pathName);
                    // java.io.File folds the doubled separator, so this checks for encrypt.ml
                    // directly inside the note's directory.
                    String encryptPath = pathName + "//encrypt.ml";
                    File file = new File(encryptPath);
                    if(file.exists()){
                        // Encrypted notes are not opened directly; the password dialog takes over
                        // with the directory, the encrypted file path and the note id.
                        showPasswordDialog(pathName, encryptPath, id);
                    }else{
                        // Unencrypted notes open in the editor with the note's content URI and the
                        // current folder id.
                        Uri uri = ContentUris.withAppendedId(NoteUriContract.NOTES_URI, id);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.putExtra("folder_id", folderId);
                        intent.setData(uri);
                        intent.setClass(this, NoteViewEditorActivity.class);
                        startActivity(intent);
                    }
                    
                } catch (Exception e) {
                    // Any failure here, such as selectedItem not being a NoteItem or a null path,
                    // shows the file-not-exist toast.
                    ToastHelper.showToastResId(this, R.string.fih_waring_file_not_exist);
                }
                break;
            case NOTEBOOKS:
                try {
                    NoteSummary summary = (NoteSummary)selectedItem;
                    Intent intent = new Intent();
                    // The notebook list receives the notebook id and title and IS_TAG false; the
                    // tag branch below passes only TAG_ID with IS_TAG true.
                    intent.putExtra("ID", summary.getNoteId());
                    intent.putExtra("TITLE", summary.getTitle());
                    intent.putExtra("IS_TAG", false);
                    intent.setClass(this, NotesFileListActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastHelper.showToastResId(this, R.string.fih_waring_file_not_exist);
                }
                break;
            case TAGS:
                try {
                    NoteSummary summary = (NoteSummary)selectedItem;
                    Intent intent = new Intent();
                    intent.putExtra("TAG_ID", summary.getNoteId());
                    intent.putExtra("IS_TAG", true);
                    intent.setClass(this, NotesFileListActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastHelper.showToastResId(this, R.string.fih_waring_file_not_exist);
                }
        }
    }

    void closeCursor() {
        // An already closed cursor is left as is; the field becomes null only after this method
        // closes it.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    final void refreshList() {
        // The old cursor is closed before any new query, so each adapter owns exactly the cursor
        // that refreshList made for it.
        closeCursor();
        switch (viewMode) {
            case ALLNOTES:
                // The old note adapter drops its thumbnails before a new one replaces it.
                releaseAdapter(noteAdapter);
                // queryNotes also reloads sortBy from preferences, so the adapter built next
                // receives the current sort.
                cursor = this.queryNotes();
                noteAdapter = new NoteListAdapter(this, cursor, sortBy);
                noteList.setAdapter(noteAdapter);
                noteList.setEmptyView(findViewById(R.id.empty));
                noteList.setOnItemClickListener(itemClickListener);
                noteList.setOnItemLongClickListener(itemLongClickListener);
                // Only the notes list uses a scroll listener; the notebook and tag branches clear
                // it.
                noteList.setOnScrollListener(scrollListener);
                break;
            case NOTEBOOKS:
                String[] projection = new String[] {
                    "_id", "title"
                };
                // Notebooks are the type 1 rows, read with only "_id" and "title" and ordered by
                // title.
                cursor = getContentResolver().query(NoteUriContract.NOTES_URI, projection, "type=1", null, "title");
                folderAdapter = new FolderListAdapter(this, cursor, viewMode);
                noteList.setAdapter(folderAdapter);
                noteList.setEmptyView(findViewById(R.id.empty));
                noteList.setOnItemClickListener(itemClickListener);
                noteList.setOnItemLongClickListener(itemLongClickListener);
                noteList.setOnScrollListener(null);
                break;
            case TAGS:
                // Tags come from their own URI, ordered by tag_name.
                cursor = getContentResolver().query(NoteUriContract.TAG_URI, null, null, null, "tag_name"); 
                folderAdapter = new FolderListAdapter(this, cursor, viewMode);
                noteList.setAdapter(folderAdapter);
                noteList.setEmptyView(findViewById(R.id.empty));
                noteList.setOnItemClickListener(itemClickListener);
                noteList.setOnItemLongClickListener(itemLongClickListener);
                noteList.setOnScrollListener(null);
                break;
        }
    }

	@Override
	protected void onResume() {
        super.onResume();
        RatingPrompt.refresh();
        // A refresh requested earlier runs now through message 1 on mainHandler, and the flag is
        // cleared so it runs once.
        if (needsRefresh) {
            mainHandler.sendEmptyMessage(1);
            needsRefresh = false;
        }
        // Redraws the existing notes list without querying again.
        if (noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        } 
        AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[1]);
        AnalyticsTracker.onDataResume(this, 431);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.recordPageEnd(this, TemplateIds.VIEW_NAMES[1]);
		AnalyticsTracker.onDataPause(this, 431);
	}
	@Override
	protected void onDestroy() {
        // Releases, in turn, the cursor, the thumbnails, the content observer and both receivers
        // registered in onCreate, before the base class is destroyed.
        NoteCursorUtils.closeCursor(cursor);
        releaseAdapter(noteAdapter);
        unregisterContentObserver();
        unregisterScanReceiver();
        broadcastManager.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
    
    /**
     * Static and null-safe, so it can be called before any adapter exists.
     */
    static void releaseAdapter(NoteListAdapter adapter) {
        if (adapter != null) {
            adapter.clearThumbnails();
        }
    }
    /**
     * TIME and TITLE read the type 0 rows (notes) from the main URI, ordered by "modified DESC" or
     * "title". NOTEBOOK and TAG switch to dedicated sort URIs with no selection, and the sort
     * order stays "modified DESC". For example, TITLE gives selection "type == ?" with argument
     * "0" and order "title".
     */
    private Cursor queryNotes() {
        Uri uri = NoteUriContract.NOTES_URI;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "modified DESC";
        // sortBy is refreshed from preferences here, so a sort picked elsewhere takes effect on
        // the next query.
        sortBy = loadSortPreference();
        switch (sortBy) {
            case TIME:
                selection = "type == ?";
                selectionArgs = new String[] {
                    "0"
                };
                sortOrder = "modified DESC";
                break;
            case TITLE:
                selection = "type == ?";
                selectionArgs = new String[] {
                    "0"
                };
                sortOrder = "title";
                break;
            case NOTEBOOK:
                uri = Uri.parse("content://com.melrolia.provider.Note/notebook_sort");
                break;
            case TAG:
                uri = Uri.parse("content://com.melrolia.provider.Note/tags_sort");
                break;
        }
        ContentResolver resolver = getContentResolver();
        return resolver.query(uri, null, selection, selectionArgs, sortOrder);
    }
    
    public void showNoteMenu(NoteSummary item, int position) {
    	// The position goes into the dialog arguments because a managed dialog is created once per
    	// id; onPrepareDialog copies it into longPressSelection each time dialog 10011 is shown.
    	Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_LONGPRESS_SELECTION", position);
        showDialog(10011, bundle);
    }

    public void showTagMenu(NoteSummary item, int position) {
    	// Same handoff as showNoteMenu, for dialog 10012.
    	Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_LONGPRESS_SELECTION", position);
        showDialog(10012, bundle);
    }
    void moveNote(String name) {
    	// Renames currentNotebook through NoteManager when the new name differs; the same name
    	// does nothing. currentNotebook is dereferenced without a check, so it must be set before
    	// this is called.
    	String notebookName = currentNotebook.getTitle();
        if (!notebookName.equals(name)) {
        	NoteManager noteManager = new NoteManager(this, mainHandler);
            noteManager.executeRenameTask(currentNotebook.getNoteId(), viewModeIndex(), notebookName, name, 1);
        }
    }
    
    private void registerScanReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melrolia.intent.action.database_scan_complete");
        // Registered on the activity context, so onDestroy has to unregister it before the
        // activity goes away.
        registerReceiver(scanReceiver, intentFilter);
    }

    private void unregisterScanReceiver() {
        unregisterReceiver(scanReceiver);
    }
    /**
     * ALLNOTES gives 0, NOTEBOOKS 1 and TAGS 2, the same mapping as the spinner positions in
     * defaultViewModeIndex.
     */
    private int viewModeIndex() {
        int ret = 0;
        switch (viewMode) {
            case ALLNOTES:
                break;
            case NOTEBOOKS:
                ret = 1;
                break;
            case TAGS:
                ret = 2;
                break;
            default:
                break;
        }
        return ret;
    }
    private void showPasswordDialog(String dir, String path, final long noteId) {
        // The themed wrapper gives the dialog and its inflated layout the InLifeTheme style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.InLifeTheme);
        LayoutInflater factory = (LayoutInflater)contextThemeWrapper.getSystemService(LAYOUT_INFLATER_SERVICE);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(contextThemeWrapper);
        View textEntryView = factory.inflate(R.layout.verify_password, null);
        final EditText editText = (EditText) textEntryView.findViewById(R.id.password);
        final CheckBox showPasswordCheckBox = (CheckBox) textEntryView.findViewById(R.id.show_password);
        // The checkbox listener receives the password field so it can act on the typed text.
        showPasswordCheckBox.setOnCheckedChangeListener(new PasswordToggleListener(this, editText));

        // OK hands the typed password, the encrypted file path, the note directory and the note id
        // to ProtectedNoteOpenListener; cancel only closes the dialog.
        builder.setTitle(R.string.note_password_verification)
            .setView(textEntryView)
            .setPositiveButton(R.string.ok,
                new ProtectedNoteOpenListener(this, editText, path, dir, noteId))
            .setNegativeButton(R.string.cancel, null);
        builder.create();
        builder.show();
        
    }
    /**
     * Static so that setupActionBar's mapping depends only on the static viewMode; it uses the
     * same numbers as viewModeIndex.
     */
    private static int defaultViewModeIndex() {
        int ret = 0;
        switch (viewMode) {
            case ALLNOTES:
                break;
            case NOTEBOOKS:
                ret = 1;
                break;
            case TAGS:
                ret = 2;
                break;
            default:
                break;
        }
        return ret;
    }
    private void showTutorial() {
        new MultiTypeTutorial(this, TutorialType.SHOW_ALL_TUTORIAL).show();
    }
    
    @SuppressLint("InflateParams")
    private void showRenameDialog(String str, ResultCallback resultCallback) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.InLifeTheme);
        View layout = LayoutInflater.from(contextThemeWrapper).inflate(
            R.layout.common_input_dialog, null);
        // The field opens filled with the current name, all of it selected and focused, so typing
        // replaces the whole name.
        EditText et = (EditText) layout.findViewById(R.id.common_input_dlg_edit_text);
        et.setText(str);
        et.setSelection(0, str.length());
        et.requestFocus();

        AlertDialog rename = new AlertDialog.Builder(contextThemeWrapper).setTitle(
            R.string.fih_notepad_menu_rename).setView(layout).setPositiveButton(android.R.string.ok,
            new RenameClickListener(this, et, resultCallback)).setNegativeButton(
            android.R.string.cancel, null).create();

        // Forces the soft keyboard open along with the dialog.
        rename.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        rename.show();
        // The watcher receives the shown dialog and the field.
        et.addTextChangedListener(new TitleWatcher(this, rename, et));
    }
    
    /**
     * OK runs the given runnable through RunnableClickListener; cancel closes the dialog and runs
     * nothing.
     */
    private void showDeleteDialog(Runnable toBeRun) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.InLifeTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper).setTitle(
            R.string.fih_notepad_menu_delete).setMessage(R.string.fih_notepad_delete_message_txt).setPositiveButton(
            android.R.string.ok, new RunnableClickListener(this, toBeRun)).setNegativeButton(
            android.R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Only informs the user; it offers no delete action.
     */
    private void showEncryptedDeleteWarning() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.InLifeTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper)
                .setTitle(R.string.encrypt_note_delete_warning_title)
                .setMessage(R.string.encrypt_note_delete_warning_content)
                .setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    private void renameNote() {
        // Reads the item at longPressSelection directly, so a valid position must already be
        // stored through onPrepareDialog.
        NoteItem item = (NoteItem) noteAdapter.getItem(longPressSelection);
        NoteSummary pair = new NoteSummary(item.getNoteId(), item.getTitle(), item.getTags());
        showRenameDialog(pair.getTitle(), new RenameNoteCallback(this));
    }

    private void deleteNote() {
        // -1 means no long-press position was stored; an error is logged and nothing is shown.
        if (longPressSelection != -1) {
            NoteItem item = (NoteItem)noteAdapter.getItem(longPressSelection);

            // Encrypted notes are not deleted from here; the warning dialog is shown instead of
            // the delete confirmation.
            if (item.refreshEncrypted()) {
                showEncryptedDeleteWarning();
            } else {
                showDeleteDialog(new DeleteNoteRunnable(this));
            }
        } else {
            Log.e(TAG, "BUG: mLongpressSelection == -1");
        }
    }
    
    private void renameNotebook() {
        // Reads the notebook at the stored long-press position from the folder adapter.
        NoteSummary record = (NoteSummary) folderAdapter.getItem(longPressSelection);
        showRenameDialog(record.getTitle(), new RenameFolderCallback(this));
    }

    private void deleteNotebook() {
        showDeleteDialog(new DeleteFolderRunnable(this));
    }
    
    private void renameTag() {
        // Reads the tag at the stored long-press position from the folder adapter.
        NoteSummary item = (NoteSummary) folderAdapter.getItem(longPressSelection);
        showRenameDialog(item.getTitle(), new RenameTagCallback(this));
    }

    private void deleteTag() {
        showDeleteDialog(new DeleteTagRunnable(this));
    }
    @Deprecated
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    	// Runs every time a managed dialog is shown; when no arguments come with it, the previous
    	// position is kept.
    	if (null != args) {
    		longPressSelection = args.getInt("CURRENT_LONGPRESS_SELECTION");
    	}
        Log.i(TAG, "current longpress selection: " + longPressSelection);
        super.onPrepareDialog(id, dialog, args);
    }
    

    @Override
    protected Dialog onCreateDialog(int id) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.InLifeTheme);
        Dialog dialog;
        // Ids 10010, 10011 and 10012 build the note, notebook and tag action lists, each with its
        // own choice listener; any other id, such as 66 or 68, goes to the base class. The
        // framework creates each id once and reuses it.
        if (id == 10010) {
            dialog = new AlertDialog.Builder(contextThemeWrapper).setTitle(R.string.note3_operate).setItems(R.array.dlg_rename_delete_note, 
                    new ChoiceClickListener(this)).create();   
        } else if (id == 10011) {
            dialog = new AlertDialog.Builder(contextThemeWrapper).setTitle(R.string.note3_operate).setItems(R.array.dlg_rename_delete_notebook, 
                new NotesMenuChoiceListener(this)).create();
        } else if (id == 10012) {
            dialog = new AlertDialog.Builder(contextThemeWrapper).setTitle(R.string.note3_operate).setItems(R.array.dlg_rename_delete_tag, 
                new NotesDialogChoiceListener(this)).create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    void checkStoragePermission(int requestCode) {
        // Three paths: when permission is held the action runs now; when the system asks for a
        // rationale our dialog is shown first; otherwise the system request is made with this code
        // and the result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[] { WRITE_EXTERNAL_STORAGE }, requestCode);
            }
        } else {
            dispatchPermissionAction(requestCode);
        }
    }
    private void dispatchPermissionAction(int requestCode) {
        // Maps the codes used by the menu: 666 add, 668 rename, 670 delete, 672 open, 674 refresh
        // library, 676 search; any other code does nothing.
        switch (requestCode) {
            case 666:
                addNote();
                break;
            case 668:
                renameSelectedItem();
                break;
            case 670:
                deleteSelectedItem();
                break;
            case 672:
                openSelectedItem();
                break;
            case 674:
                refreshLibrary();
                break;
            case 676:
                openSearch();
                break;
        }
    }

    private void renameSelectedItem() {
        switch (viewMode) {
            case ALLNOTES:
                renameNote();
                break;
            case NOTEBOOKS:
                renameNotebook();
                break;
            case TAGS:
                renameTag();
                break;
        }
    }

    private void deleteSelectedItem() {
        switch (viewMode) {
            case ALLNOTES:
                deleteNote();
                break;
            case NOTEBOOKS:
                deleteNotebook();
                break;
            case TAGS:
                deleteTag();
                break;
        }
    }



    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as with a cancelled request, is ignored entirely, including the
        // base class. For codes 666 to 676, denial calls handlePermissionDenied; the next code up
        // in each pair runs the same action on a grant and does nothing on denial.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 666:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        addNote();
                    } else {
                        handlePermissionDenied();
                    }
                    break;
                case 667:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        addNote();
                    }
                    break;
                case 668:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        renameSelectedItem();
                    } else {
                        handlePermissionDenied();
                    }
                    break;
                case 669:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        renameSelectedItem();
                    }
                    break;
                case 670:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        deleteSelectedItem();
                    } else {
                        handlePermissionDenied();
                    }
                    break;
                case 671:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        deleteSelectedItem();
                    }
                    break;
                case 672:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openSelectedItem();
                    } else {
                        handlePermissionDenied();
                    }
                    break;
                case 673:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openSelectedItem();
                    }
                    break;
                case 674:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        refreshLibrary();
                    } else {
                        handlePermissionDenied();
                    }
                    break;
                case 675:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        refreshLibrary();
                    }
                    break;
                case 676:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openSearch();
                    } else {
                        handlePermissionDenied();
                    }
                    break;
                case 677:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openSearch();
                    }
                    break;
                default:
                    // Only codes outside 666 to 677 reach the base class.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }


    private void handlePermissionDenied() {
        // After a denial, a false rationale flag means the system will no longer ask, so the
        // settings dialog is offered; otherwise nothing more happens.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            PermissionDialogUtil.showSettingsDialog(this);
        }
    }


    private void showPermissionRationale(int requestCode) {
        // The handler keeps the request code, so the action that asked can go on once the user
        // responds to the rationale.
        PermissionDialogUtil.showPermissionDialog(this, WRITE_EXTERNAL_STORAGE, new StoragePermissionHandler(this, requestCode));
    }
}
