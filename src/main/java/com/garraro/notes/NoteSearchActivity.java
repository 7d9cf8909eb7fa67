/*
 * Shows a searchable list of notes with a custom action bar holding a search box and a sort
 * spinner. A search action in the box starts a SearchTask. Tapping a result opens the note viewer,
 * but a note marked selected asks for a password first. Thumbnails are loaded off the main thread:
 * scroll and resume events post messages to a WorkHandler on one shared background looper, which
 * loads bitmaps into caches and posts back to a UiHandler that updates the matching row. The small
 * listener classes read and write this activity's package-private fields, so those fields are
 * shared state between them.
 */
package com.garraro.notes;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garraro.sc002.note3.view.adapter.SortBySpinnerAdapter;
import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteImage;
import com.garraro.sc002.provider.NoteUriContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NoteSearchActivity extends ListActivity {

    /**
     * Id passed to showDialog for the password dialog; onCreateDialog builds that dialog and
     * onPrepareDialog clears its password field.
     */
    private static final int STOP_DIALOG = 17;

    /**
     * One background looper shared by every instance of this activity. It is created and started
     * once when the class loads, so each constructor can bind its WorkHandler to an already
     * running thread.
     */
    private static final HandlerThread searchThread;
    private String TAG = "NoteSearchActivity";
    private Spinner sortSpinner;
    private View actionBarView;

    NoteListAdapter resultAdapter;
    ListView listView;
    /**
     * Result list checked in onListItemClick and scanned for missing files by WorkHandler on the
     * background looper; UiHandler removes entries from it on the main thread.
     */
    ArrayList<NoteItem> items;

    EditText searchBox;
    TextView emptyView;

    private SearchTask searchTask;
    /**
     * Time of the last accepted search action; SearchActionListener ignores actions that come
     * within 200 ms of it.
     */
    long lastSearchTime = 0;
    /**
     * Time of the latest search action, written by SearchActionListener before it compares it with
     * lastSearchTime.
     */
    long clickTime = 0;
    /**
     * Note whose row was tapped while marked selected; it is set before the password dialog opens
     * and read by SearchPasswordConfirmListener to find the folder to unzip.
     */
    NoteData selectedNote = null;

    SortBySpinnerAdapter sortAdapter;
    /**
     * Starts at 0; SortSelectListener sets 0 for the title option and 1 for the all option.
     */
    int sortMode = 0;
    private AdapterView.OnItemSelectedListener sortListener = new SortSelectListener(this);

    /**
     * Latest scroll state reported to SearchScrollListener; it starts as idle.
     */
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private AbsListView.OnScrollListener scrollListener = new SearchScrollListener(this);

    ActionBar actionBar;
    /**
     * workHandler runs on searchThread and uiHandler on the main thread; messages pass between
     * them in both directions.
     */
    Handler workHandler;
    Handler uiHandler;

    static {
        searchThread = new HandlerThread("searchlistDecodeThread");
        searchThread.start();
    }

    /**
     * The work handler is bound to the shared background looper. UiHandler gets no looper, so it
     * binds to the thread that constructs the activity, which is the main thread.
     */
    public NoteSearchActivity() {
        workHandler = new WorkHandler(this, searchThread.getLooper());
        uiHandler = new UiHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBarView = getLayoutInflater().inflate(R.layout.note_search_actionbar, null);

        actionBar.setCustomView(R.layout.note_search_actionbar);
        actionBar.setDisplayShowCustomEnabled(true);

        // The view used from here on is the one the action bar built from the layout id, fetched
        // back with getCustomView; it replaces the reference from the inflate above.
        actionBarView = actionBar.getCustomView();
        // The search-type and search-text views of the action bar layout are hidden, leaving the
        // spinner and the search box that are wired below.
        actionBarView.findViewById(R.id.search_type).setVisibility(View.GONE);
        actionBarView.findViewById(R.id.search_text).setVisibility(View.GONE);
        sortSpinner = (Spinner) actionBarView.findViewById(R.id.spinner_list);
        sortAdapter = new SortBySpinnerAdapter(this);
        sortSpinner.setAdapter(sortAdapter);
        sortAdapter.notifyDataSetChanged();
        sortSpinner.setOnItemSelectedListener(sortListener);
        emptyView = (TextView) findViewById(R.id.empty);

        searchBox = (EditText) actionBarView.findViewById(R.id.search);
        // Typed search input is capped at the same length limit that is used for note titles.
        InputFilter[] FilterArray = new InputFilter[] {
            new InputFilter.LengthFilter(getResources().getInteger(R.integer.note_title_max_length))
        };
        searchBox.setFilters(FilterArray);

        searchBox.setOnEditorActionListener(new SearchActionListener(this));

        listView = getListView();
        resultAdapter = new NoteListAdapter(this, this);
        listView.setAdapter(resultAdapter);
        // Scroll state changes drive thumbnail loading through SearchScrollListener.
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A result whose backing file has been deleted shows a warning toast instead of opening.
        // The check is skipped when items is null.
        if (items != null && items.get(position) != null
                && !new File(items.get(position).note).exists()) {
            ToastHelper.showToastResId(this, R.string.fih_waring_file_not_exist);
            return;
        }

        // Each row carries its NoteData as the view tag, and applyThumbnail finds rows through the
        // same tag.
        NoteData data = (NoteData) v.getTag();
        // A selected note must pass the password dialog first: it is kept in selectedNote, and
        // SearchPasswordConfirmListener takes over from the dialog.
        if (data.isSelected()) {
            selectedNote = (NoteData) v.getTag();
            showDialog(STOP_DIALOG);
            return;
        }
        // The note is addressed by its timestamp appended to the content URI; a timestamp of 1500
        // gives CONTENT_URI/1500.
        String indexString = String.valueOf(((NoteData) v.getTag()).getTimestamp());
        Uri uri = Uri.parse(NoteUriContract.CONTENT_URI + "/" + indexString);
        Intent viewer = new Intent(Intent.ACTION_VIEW);
        viewer.setData(uri);
        viewer.setClass(this, NoteViewEditorActivity.class);
        startActivity(viewer);

    }

    /**
     * Called by SearchActionListener after its debounce. It clears the shown results before the
     * new task runs.
     */
    final void startSearch() {
        resultAdapter.clearNotes();
        emptyView.setVisibility(View.GONE);

        // A previous task not already cancelled is cancelled, with interruption allowed. A new
        // task object is created each time because a task instance can be executed only once.
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
            searchTask = null;
        }
        searchTask = new SearchTask(this);
        searchTask.execute();

        // Hides the soft keyboard attached to the search box's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    /**
     * Queries notes whose title contains key anywhere and whose type is 0; for key "plan" the
     * title argument becomes %plan%. Returns null when the query throws. Otherwise the caller owns
     * the cursor and must close it.
     */
    Cursor queryNotes(String key) {
        String selection = "title" + " like ?" + " AND "
                + "type" + "=?";
        String[] selectionArgs = new String[]{
                "%" + key + "%",
                Integer.toString(0)
        };
        Cursor cursor = null;
        try{
            cursor = getContentResolver().query(NoteUriContract.CONTENT_URI, null,
                selection, selectionArgs, null);
        }catch(Exception e){
        }
        return cursor;
    }

    /**
     * Parses the file as XML, joins the text of every meta:fih-note-name element in document
     * order, then removes image markers. Returns null when the file parses but has no such
     * element, and an empty string when opening or parsing fails.
     */
    public String readNoteTitle(String filepath) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        FileInputStream inputStream = null;
        DocumentBuilder builder;
        Document document;
        String result = "";
        try {
            inputStream = new FileInputStream(filepath);
            builder = factory.newDocumentBuilder();
            document = builder.parse(inputStream);
            // The default factory is not namespace-aware, so elements are matched by their literal
            // prefixed tag name.
            NodeList nodes = document.getElementsByTagName(
                    "meta:fih-note-name");

            int nodeLength = nodes.getLength();

            if (nodeLength <= 0) {
                return null;
            }

            for (int i = 0; i < nodeLength; i++) {
                // Errors are caught per element, so an element without a text child is skipped and
                // the others are still read.
                try {
                    Node node = nodes.item(i);
                    Node textNode = node.getFirstChild();
                    String nodeValue = textNode.getNodeValue();
                    result += nodeValue;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        } finally {
            // The stream is closed on every path, including the early null return.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return stripImageTags(result);
    }

    /**
     * Joins, with no separator, the text of the text:span elements inside draw:frame elements that
     * are text boxes, then removes image markers. Like readNoteTitle, it returns null when no
     * frame exists and an empty string when the file cannot be opened or parsed.
     */
    public String readNoteText(String filepath) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        FileInputStream inputStream = null;
        DocumentBuilder builder;
        Document document;
        String result = "";
        try {
            inputStream = new FileInputStream(filepath);
            builder = factory.newDocumentBuilder();
            document = builder.parse(inputStream);
            NodeList nodes = document.getElementsByTagName(
                    "draw:frame");
            int nodeLength = nodes.getLength();
            if (nodeLength <= 0) {
                return null;
            }
            for (int i = 0; i < nodeLength; i++) {
                try {
                    Element node = (Element) nodes.item(i);
                    // getAttribute returns an empty string when the attribute is absent, so a
                    // frame without a type counts as a text box.
                    String type = node.getAttribute("melrolia:note-type");
                    if (type.isEmpty() || type.equals("note-text-box")
                            || type.equals("note-text-box-single-line")) {
                        NodeList spans = node.getElementsByTagName("text:span");
                        int spansLength = spans.getLength();
                        if (spansLength > 0) {
                            for (int j = 0; j < spansLength; j++) {
                                Node span = spans.item(j);
                                // A span without a child throws here. That abandons only the
                                // remaining spans of this frame, and the outer loop goes on to the
                                // next frame.
                                String nodeValue = span.getFirstChild().getNodeValue();
                                result += nodeValue;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return stripImageTags(result);
    }

    /**
     * Removes each run from a "[img" marker through a "png]" marker, both included. The match is
     * greedy, so "a[img1.png]b[img2.png]c" on one line becomes "ac", not "abc". Dot does not cross
     * line breaks, so markers on separate lines are removed separately. Null and empty input come
     * back unchanged.
     */
    private String stripImageTags(String content) {
        if (content == null || content.length() == 0) {
            return content;
        }
        String openImage = "\\[img";
        String closeImage = "png\\]";
        String regex = openImage + "(.*)" + closeImage;
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);

        StringBuilder result = new StringBuilder();
        int start = 0;
        // Copies the text between matches and skips each match. The tail after the last match is
        // appended after the loop.
        while(m.find()) {
            result.append(content.subSequence(start,
                    m.start()));
            start = m.end();
        }
        result.append(content.subSequence(start, content.length()));
        content = result.toString();
        return content;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the activity; the superclass call still runs for
        // every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
            }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the background looper through WorkHandler's QUEUE_THUMBNAIL message. It loads the
     * row's image into the caches and, when an image was found or the note is selected, posts
     * UPDATE_THUMBNAIL_SINGLE so that applyThumbnail updates the row on the main thread. A note
     * with no image posts nothing and keeps its current icon.
     */
    void queueThumbnail(NoteData data) {
        Message msg;
        if (data == null) {
            return;
        }

        // Note directories go through their meta-based thumbnail; any other entry is decoded
        // directly as an image file.
        if (NoteFiles.isNoteDirectory(data.getLocation())) {
            if (loadThumbnail(data) != null
                    || data.isSelected()) {
                msg = new Message();
                msg.what = UiHandler.UPDATE_THUMBNAIL_SINGLE;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        } else {
            // forceView false lets loadDecodedBitmap decode from disk when its cache misses.
            if (loadDecodedBitmap(data.getContent(), false) != null
                    || data.isSelected()) {
                msg = new Message();
                msg.what = UiHandler.UPDATE_THUMBNAIL_SINGLE;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns the meta-based cached bitmap for the note's content path, or null when the content
     * is empty. The preview is also loaded when the meta names an image that is not a drawable
     * resource, which matches the preview branch of applyThumbnail. The returned preview is not
     * kept.
     */
    private Bitmap loadThumbnail(NoteData data) {
        Bitmap thumb = null;
        if (!TextUtils.isEmpty(data.getContent())) {
            thumb = loadCachedBitmap(data.getContent(), false);
            String image = getIconResource(data.getContent());
            if (!TextUtils.isEmpty(image) && !image.startsWith("R.drawable.")) {
                loadPreviewBitmap(data.getContent(), false);
            }
        }
        return thumb;
    }

    /**
     * Returns null when the file has no meta; otherwise it passes 4 and forceView to the meta's
     * image loader.
     */
    private Bitmap loadCachedBitmap(String filename, boolean forceView) {
        NoteImage meta = NoteFiles.loadMeta(filename);
        if (meta != null) {
            return meta.loadImage(filename, 4, forceView);
        } else {
            return null;
        }
    }

    /**
     * Looks in the database helper's bitmap cache under the key (filename, 4) first. A missing or
     * recycled bitmap is decoded from the file only when forceView is false. The decode uses
     * inSampleSize 4, which quarters width and height, so a 1200x800 image decodes to 300x200. The
     * result is stored back in the cache. With forceView true the method only reads the cache.
     */
    private Bitmap loadDecodedBitmap(String filename, boolean forceView) {
        Bitmap bmp = null;
        bmp = NotesApplication.getInstance().getDatabaseHelper()
                .getBitmap(filename, 4);

        if (bmp == null || bmp.isRecycled()) {
            if (!forceView) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 4;
                bmp = BitmapFactory.decodeFile(filename, option);

                if (bmp != null) {
                    NotesApplication.getInstance().getDatabaseHelper()
                            .putBitmap(filename, 4, bmp);
                }
            }
        }
        return bmp;
    }

    /**
     * Returns the image name from the file's meta, or an empty string when there is no meta.
     * Callers resolve names starting with "R.drawable." as resources and load a preview for other
     * names.
     */
    private String getIconResource(String filename) {
        String image = "";
        NoteImage meta = NoteFiles.loadMeta(filename);
        if (meta != null) {
            image = meta.getImageFile();
        }
        return image;
    }

    /**
     * Returns the meta's preview bitmap, or null when the file has no meta.
     */
    private Bitmap loadPreviewBitmap(String filename, boolean forceView) {

        Bitmap bmp = null;
        NoteImage meta = NoteFiles.loadMeta(filename);

        if (meta != null) {
            bmp = meta.loadPreview(filename, 4, forceView);
        }

        return bmp;
    }

    /**
     * Runs on the main thread from UiHandler. It finds the visible row whose tag equals the note,
     * and returns if that row has scrolled away or lacks its icon views. loadDecodedBitmap is
     * called with forceView true, so it only reads the cache that queueThumbnail filled. The
     * checks run in order: a decoded image for non-directory entries, the encrypted-paper drawable
     * for selected notes, then the cached bitmap over a resource or preview background.
     */
    void applyThumbnail(NoteData data) {
        if (data == null || listView == null) {
            return;
        }

        View view = listView.findViewWithTag(data);
        if (view == null) {
            return;
        }

        ImageView icon = (ImageView) view.findViewById(R.id.file_icon_thumb);
        ImageView defIcon = (ImageView) view.findViewById(R.id.file_icon_l);
        if (icon == null || defIcon == null) {
            return;
        }

        Bitmap bitmap = null;
        if (!NoteFiles.isNoteDirectory(data.getLocation()) &&
                (bitmap = loadDecodedBitmap(data.getContent(), true)) != null) {
            defIcon.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            // Background color 0 is fully transparent, which removes any background set earlier on
            // this view.
            icon.setBackgroundColor(0);
            icon.setImageBitmap(bitmap);
            return;
        }

        // A selected note shows the fixed encrypted-paper drawable instead of anything derived
        // from its content.
        if (data.isSelected()) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_list_encrypt_paper);
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundColor(0);
            icon.setImageBitmap(bitmap);
        } else {
            if ((bitmap = loadCachedBitmap(data.getContent(), true)) != null) {
                String imagePath = getIconResource(data.getContent());
                // An image named like "R.drawable.x" is resolved to a resource id and becomes the
                // background under the cached bitmap.
                if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("R.drawable.")) {
                    defIcon.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundResource(NotesApplication.getInstance().getDrawableResId(imagePath));
                    icon.setImageBitmap(bitmap);
                    return;
                }
                // Otherwise the preview becomes the background. When there is no preview, the row
                // keeps whatever icons it already shows.
                Bitmap imageBitmap = loadPreviewBitmap(data.getContent(), true);
                if (imageBitmap != null) {
                    defIcon.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackground(new BitmapDrawable(imageBitmap));
                    icon.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page tracking uses VIEW_NAMES entry 4 and code 433, the same values that onPause uses to
        // close the page.
        AnalyticsTracker.recordPageStart(this, TemplateIds.VIEW_NAMES[4]);

        AnalyticsTracker.onDataResume(this, 433);
        // Each resume posts REFRESH_ITEMS, so the background looper checks the current items for
        // note files that no longer exist.
        workHandler.sendEmptyMessage(WorkHandler.REFRESH_ITEMS);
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
        AlertDialog.Builder builder;
        LayoutInflater factory;
        EditText pwd;

        switch (id) {
            case STOP_DIALOG:
                builder = new AlertDialog.Builder(this);
                factory = getLayoutInflater();
                View textEntryView = factory.inflate(R.layout.verify_password, null);
                pwd = (EditText) textEntryView.findViewById(R.id.password);
                CheckBox showPassword = (CheckBox) textEntryView.findViewById(R.id.show_password);
                // The checkbox toggles whether the password field shows its characters.
                showPassword.setOnCheckedChangeListener(new PasswordToggleListener2(this, pwd));
                builder.setTitle(R.string.note_password_verification)
                        .setView(textEntryView)
                        .setPositiveButton(R.string.ok, new SearchPasswordConfirmListener(this, pwd))
                        .setNegativeButton(R.string.cancel, new CancelListener(this));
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
            case STOP_DIALOG:
                // Runs before every display of the reused dialog and clears the password typed the
                // previous time.
                EditText pwd = (EditText) dialog.findViewById(R.id.password);
                pwd.setText("");
                break;
            default:
                break;
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Returns the number of notes whose parent is the given id.
     */

    public static int countChildren(long timestamp, ContentResolver contentResolver) {
        int count = 0;
        if (contentResolver != null) {
            // The selection is built straight from the number; a timestamp of 42 gives "parent =
            // 42".
            String selection = "parent" + " = " + timestamp;
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(NoteUriContract.CONTENT_URI, null, selection, null, null);
                // A null cursor and a thrown query both leave 0. The cursor is closed in finally
                // on every path.
                count = cursor != null ? cursor.getCount() : 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
    * Returns the latest modified time among the notes whose parent is the given id.
    */

    public static long getLatestModified(long timestamp, ContentResolver contentResolver) {
        long timeModified = 0l;
        if (contentResolver != null) {
            String selection = "parent" + " = " + timestamp;
            String[] projection = {"modified"};
            // Sorting by modified in descending order puts the largest value in the first row, so
            // reading that row alone is enough. No matching rows leave 0.
            String sortOrder = "modified" + " DESC";
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(NoteUriContract.CONTENT_URI, projection, selection, null, sortOrder);
                timeModified = cursor != null && cursor.moveToFirst()
                        ? cursor.getLong(cursor
                                .getColumnIndex("modified"))
                        : 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return timeModified;
        } else {
            return 0;
        }
    }
}
