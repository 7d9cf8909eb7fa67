/*
 * Process-wide holder of shared state for the note screens. It publishes itself through
 * getInstance, and onCreate sets up, in order, a weak provider reference, the background drawable
 * lookup, view sizes, the storage path, the cached database helper, the widget observer and the
 * activity registry. Screens pass bitmaps to each other through its fields (shared, preview,
 * thumbnail and the collage array) rather than through intents, and an ActionManager session is
 * created or reused through openSession. getStoragePath, getDatabaseHelper and getActivityRegistry
 * depend on onCreate having run.
 */
package com.garraro.notes;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.graphics.Bitmap;

import com.e.a.a.a.dualcache.DualCacheConfig;
import com.garraro.sc002.action.ActionListener;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.activity.ActivityRegistry;
import com.garraro.sc002.appwidget.NotesListWidgetProvider;
import com.garraro.sc002.collage.ui.BitmapLoader;
import com.garraro.sc002.data.DatabaseHelper;
import com.garraro.sc002.data.DatabaseHelperImpl;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.provider.NotePadProvider;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.shape.view.BackgroundEditView;
import com.melrolia.storage.DefaultStoragePath;
import com.melrolia.storage.StorageSpaceUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class NotesApplication extends Application {
    private static final String TAG = NotesApplication.class.getSimpleName();

    private static NotesApplication instance;

    private static Bitmap sharedBitmap = null;

    /**
     * Held weakly, so this object does not keep the provider reachable; getNotePadProvider can
     * return null once it is collected.
     */
    private WeakReference notePadProviderRef;

    private ActivityRegistry activityRegistry;

    private DatabaseHelper databaseHelper;

    private NoteFile editorSession;

    /**
     * openSession replaces this only when forceOverride is true; until the first forced call it
     * stays null.
     */
    private ActionManager editorSessionImpl = null;

    private DefaultStoragePath storagePath;

    private Bitmap previewBitmap = null;
    private Bitmap thumbnailBitmap = null;

    private Bitmap[] collageBitmaps;
    private boolean collageReady = false;

    public static NotesApplication getInstance() {
        return instance;
    }

    public String getStoragePath() {
        return storagePath.getPath();
    }

    public boolean hasLowStorage() {
        // Storage counts as low below 100 MB free on the path from storagePath.
        return StorageSpaceUtils.getAvailableMegabytes(getStoragePath()) < 100L;
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public ActivityRegistry getActivityRegistry() {
        return activityRegistry;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This is set first so that getInstance already works for any code reached from the init
        // steps below.
        instance = this;
        // The provider is created before this method runs; it is held here for BackupUtils.
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(NoteUriContract.AUTHORITY);
        // getLocalContentProvider gives the provider object only when it runs in this process; the
        // client is closed right away and only the weak reference survives.
        setNotePadProvider((NotePadProvider) client.getLocalContentProvider());
        client.close();
        initDrawableIdMap();
        initViews();
        initCloudClient();
        initDatabase();
        updateWidgets();
        initSettings();
    }

    private void initViews() {
        BackgroundEditView.reloadSize();
    }

    private void initCloudClient() {
        storagePath = new DefaultStoragePath(this);
    }

    private void initDatabase() {
        // DualCacheConfig receives the application context before DatabaseHelperImpl is built;
        // keep that order.
        DualCacheConfig.setContext(getApplicationContext());
        databaseHelper = new DatabaseHelperImpl(getCacheSize());
    }

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, handed to DatabaseHelperImpl as its cache size.
     */
    private int getCacheSize() {
        return 10 * 1024 * 1024; // 10 MB
    }

    private void updateWidgets() {
        NotesListWidgetProvider.registerObserver(this);
    }

    /**
     * With forceOverride true, a new ActionManager is built from startEntry and listener and
     * stored; with false both arguments are ignored and the stored session, possibly null, is
     * returned.
     */
    public ActionManager openSession(boolean forceOverride, NoteFile startEntry, ActionListener listener) {
        if (forceOverride) {
            editorSessionImpl = null;
            editorSessionImpl = new ActionManager(startEntry, listener);
        }
        return editorSessionImpl;
    }

    private void initSettings() {
        activityRegistry = new ActivityRegistry();
    }

    public void killProcess() {
        getActivityRegistry().finishAll();
        // Activities are finished through the registry first, then the current process is killed,
        // so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }

    public Bitmap getSharedBitmap() {
        return sharedBitmap;
    }

    public void setEditorSession(NoteFile sessionData) {
        this.editorSession = sessionData;
    }

    public NoteFile getEditorSession() {
        return this.editorSession;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    /**
     * Static, so the name-to-id table is built once per process; getDrawableResId rebuilds it if
     * it is still null.
     */
    private static Map drawableIdMap = null;

    /**
     * Paired with drawableIds by index: entry i here names id i there. Keys are the literal text
     * "R.drawable.xxx", not bare resource names.
     */
    private String[] drawableNames = {
            "R.drawable.blank",
            "R.drawable.bg_diary_01",
            "R.drawable.bg_diary_02",
            "R.drawable.bg_drawing_01",
            "R.drawable.bg_drawing_02",
            "R.drawable.bg_meeting_01",
            "R.drawable.bg_meeting_02",
            "R.drawable.bg_meeting_03",
            "R.drawable.bg_memo_edit_tool",
            "R.drawable.bg_memo_navi",
            "R.drawable.bg_notebook_00",
            "R.drawable.bg_notebook_01",
            "R.drawable.bg_notebook_02",
            "R.drawable.bg_notebook_03",
            "R.drawable.bg_notebook_04",
            "R.drawable.bg_notebook_05",
            "R.drawable.bg_notebook_06",
            "R.drawable.bg_notebook_07",
            "R.drawable.bg_notebook_08",
            "R.drawable.bg_travel_01",
            "R.drawable.bg_travel_02",
    };

    private int[] drawableIds = {
            R.drawable.blank,
            R.drawable.bg_diary_01,
            R.drawable.bg_diary_02,
            R.drawable.bg_drawing_01,
            R.drawable.bg_drawing_02,
            R.drawable.bg_meeting_01,
            R.drawable.bg_meeting_02,
            R.drawable.bg_meeting_03,
            R.drawable.bg_memo_edit_tool,
            R.drawable.bg_memo_navi,
            R.drawable.bg_notebook_00,
            R.drawable.bg_notebook_01,
            R.drawable.bg_notebook_02,
            R.drawable.bg_notebook_03,
            R.drawable.bg_notebook_04,
            R.drawable.bg_notebook_05,
            R.drawable.bg_notebook_06,
            R.drawable.bg_notebook_07,
            R.drawable.bg_notebook_08,
            R.drawable.bg_travel_01,
            R.drawable.bg_travel_02,
    };

    private void initDrawableIdMap() {
        if (drawableIdMap == null) {
            drawableIdMap = new HashMap();
            // The loop stops at the shorter array, so a surplus entry in either array never
            // reaches the map.
            for (int i = 0; i < drawableNames.length && i < drawableIds.length; i++) {
                drawableIdMap.put(drawableNames[i], drawableIds[i]);
            }
        }
    }

    /**
     * Looks up a literal key such as "R.drawable.bg_notebook_03" and unboxes its id; an unknown
     * name, or null, gives -1.
     */
    public int getDrawableResId(String drawableName) {
        if (drawableIdMap == null) {
            initDrawableIdMap();
        }
        if (drawableIdMap.containsKey(drawableName)) {
            return (Integer) drawableIdMap.get(drawableName);
        }
        return -1;
    }

    public NotePadProvider getNotePadProvider() {
        return (NotePadProvider) notePadProviderRef.get();
    }

    public void setNotePadProvider(NotePadProvider notePadProvider) {
        this.notePadProviderRef = new WeakReference(notePadProvider);
    }

    public boolean isReady() {
        return collageReady;
    }

    public Bitmap[] getCollageBitmaps() {
        return collageBitmaps;
    }

    /**
     * Grows the array by one: with two bitmaps, a three-slot array keeps them at 0 and 1 and puts
     * the newly loaded one at 2. A new array is assigned, so arrays returned earlier by
     * getCollageBitmaps keep their old contents.
     */
    public void addCollageBitmap(Context context, String oldPath) {
        int oldCount = collageBitmaps != null ? collageBitmaps.length : 0;
        Bitmap[] newBitmaps = new Bitmap[oldCount + 1];
        for (int i = 0; i < oldCount; i++) {
            newBitmaps[i] = collageBitmaps[i];
        }
        newBitmaps[oldCount] = BitmapLoader.load(context, oldPath);
        collageBitmaps = newBitmaps;
    }

    /**
     * Shrinks by one and shifts later entries down: removing pos 1 from [a, b, c] gives [a, c].
     * pos must lie in 0..length-1, and the removed bitmap is not recycled here.
     */
    public void removeCollageBitmap(Context context, int pos) {
        int oldCount = collageBitmaps != null ? collageBitmaps.length : 0;
        Bitmap[] newBitmaps = new Bitmap[oldCount - 1];
        for (int i = 0; i < pos; i++) {
            newBitmaps[i] = collageBitmaps[i];
        }
        for (int i = pos; i < oldCount - 1; i++) {
            newBitmaps[i] = collageBitmaps[i + 1];
        }
        collageBitmaps = newBitmaps;
    }

    /**
     * Every bitmap is recycled and the array dropped, so bitmaps taken earlier from
     * getCollageBitmaps must not be drawn afterwards. A null or empty array returns at once.
     */
    public void recycleCollageBitmaps() {
        if (collageBitmaps == null || collageBitmaps.length <= 0) {
            return;
        }
        for (Bitmap bitmap : collageBitmaps) {
            bitmap.recycle();
        }
        collageBitmaps = null;
    }
}
