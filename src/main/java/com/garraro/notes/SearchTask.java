/*
 * Searches notes off the UI thread and streams the matches into the result adapter. With sortMode
 * 0 it runs the activity's provider query and publishes all matches as one batch. Otherwise it
 * scans the .notes folder of each mounted storage volume, checks each .note directory's title and
 * text for the query, and looks matching directories up in the provider, publishing each hit on
 * its own. onProgressUpdate adds batches on the UI thread, and onPostExecute shows the empty view
 * when nothing was added.
 */
package com.garraro.notes;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.provider.NoteUriContract;
import com.garraro.sc002.device.TemplateIds;
import com.melrolia.storage.StorageVolume;
import com.melrolia.storage.StorageVolumeManager;

import java.io.File;
import java.util.ArrayList;

class SearchTask extends AsyncTask<Void, ArrayList, Void> {
    /**
     * The cursor is kept in a field so onPostExecute can close it if the background pass left it
     * open.
     */
    private Cursor cursor;
    final NoteSearchActivity activity;
    
    SearchTask(NoteSearchActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onProgressUpdate(ArrayList... nodeItems) {
        super.onProgressUpdate(nodeItems);
        // Only the first published list is read; every publishProgress call in this task passes a
        // single list.
        if (nodeItems[0] != null) {
            activity.resultAdapter.addNotes(nodeItems[0]);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Void doInBackground(Void... params) {

        activity.actionBar.getSelectedNavigationIndex();
        // The query text is read once at the start and used unchanged for the whole search, so
        // edits made while the task runs do not affect it.
        final String query = activity.searchBox.getEditableText().toString();
        
        if (query != null) {

            // search current storage
            if (activity.sortMode == 0) {
                // Each mode records its own analytics event before searching: button name index 17
                // for current storage and 18 for all storage.
                AnalyticsTracker.trackEvent(activity,
                        TemplateIds.BUTTON_NAMES[17],
                        "pass",
                        1);
                AnalyticsTracker.recordEvent(
                        activity,
                        433,
                        404,
                        "search_title_btn");

                final ArrayList<NoteItem> noteItemList = new ArrayList<>();

                try {

                    // All provider matches are published as one batch. Exceptions while reading
                    // are logged and give no results.
                    cursor = activity.queryNotes(query);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            NoteItem m = new NoteItem(activity, cursor);
                            noteItemList.add(m);
                        } while (cursor.moveToNext());

                        publishProgress(noteItemList);
                    }
                } catch (Exception e) {
                    Log.e("SearchTask", "Note search query failed", e);
                } finally {
                    // The field is closed and cleared here, which leaves nothing for onPostExecute
                    // to close on this path.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            } else {
                // search all storage
                AnalyticsTracker.trackEvent(activity,
                        TemplateIds.BUTTON_NAMES[18],
                        "pass", 1);
                AnalyticsTracker.recordEvent(activity,
                        433,
                        405,
                        "search_all_btn");

                StorageVolumeManager mStorageVolumeManager = StorageVolumeManager
                        .getInstance(activity);
                for (StorageVolume mStorageVolume : mStorageVolumeManager.getVolumes()) {
                    // A volume counts only when its state string is "mounted"; null entries and
                    // unmounted volumes are skipped.
                    if (mStorageVolume != null
                            && "mounted".equals(mStorageVolumeManager
                                    .getVolumeState(mStorageVolume.getPath()))) {
                        File path = new File(mStorageVolume.getPath()
                                + File.separator + ".notes");
                        // checking path existence
                        if (!path.exists()) {
                            continue;
                        }

                        // looping in each note
                        File[] files = path.listFiles();
                        // listFiles returns null when the folder cannot be listed, so such volumes
                        // are skipped instead of throwing.
                        if (files == null) {
                            continue;
                        }
                        for (File file : files) {
                            // A fresh list is made per directory, so each match is published as
                            // its own batch and results appear as they are found.
                            final ArrayList<NoteItem> noteItemList = new ArrayList<>();
                            // Only readable directories whose names end in ".note" are searched;
                            // plain files and other folders are passed over.
                            if (file.exists() && file.canRead()
                                    && file.isDirectory()
                                    && file.getName().endsWith(".note")) {

                                boolean bFound = false;
                                // The title in meta.xml is checked first, and content.xml is read
                                // only when the title lacks the query. Matching is a
                                // case-sensitive substring test: query "Plan" matches title
                                // "Planning" but not "plan".
                                String metaFile = file.getAbsolutePath()
                                        + File.separator + "meta.xml";
                                String metaStr = activity.readNoteTitle(metaFile);
                                if (metaStr != null) {
                                    bFound = metaStr.contains(query) ? true : false;
                                }

                                if (!bFound) {
                                    String contentFile = file.getAbsolutePath()
                                            + File.separator + "content.xml";
                                    String content = activity.readNoteText(contentFile);
                                    if (content != null) {
                                        bFound = (bFound || content.contains(query)) ? true
                                                : false;
                                    }
                                }

                                if (bFound) {
                                    // find in provider
                                    Cursor cursor = null;
                                    try {
                                        // The provider row is found by the directory's absolute
                                        // path in the note column, so a directory with no provider
                                        // row gives no result even when its text matches.
                                        cursor = activity
                                                .getContentResolver()
                                                .query(NoteUriContract.CONTENT_URI,
                                                        null,
                                                        "note=?",
                                                        new String[] { file.getAbsolutePath() },
                                                        null);
                                        if (cursor != null
                                                && cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            do {
                                                NoteItem m = new NoteItem(activity, cursor);
                                                noteItemList.add(m);
                                            } while (cursor.moveToNext());
                                            
                                            publishProgress(noteItemList);
                                        }
                                    } catch (Exception e) {
                                        // A failed lookup is logged and the scan continues with
                                        // the next directory.
                                        Log.e("SearchTask", "Note lookup failed", e);
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The empty view is only made visible here, never hidden, and a null adapter leaves it
        // unchanged.
        if (activity.resultAdapter != null && activity.resultAdapter.getCount() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }
    }
}
